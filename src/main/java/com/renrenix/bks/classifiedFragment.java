package com.renrenix.bks;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.b.ad;
import android.support.v4.b.q;
import android.support.v4.c.j;
import android.support.v4.c.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renrenix.bks.data.AppContentProvider;
import com.renrenix.bks.data.DatabaseHandler;
import com.renrenix.bks.data.classifiedCursorAdapter;

/**
 * Shows classified records in random order, loaded through the support loader manager.
 */
public class classifiedFragment extends q implements ad.a_2<Cursor> {
    public static String PREF_KEY_CLASSIFIED_LASTRECORDID = "classifiedlastrecordid";
    private classifiedCursorAdapter adapter;
    private ListView lstNews;
    private static final int CLASSIFIED_LIST_LOADER = 3;
    private ProgressBar progrssbarClassified;

    @Override
    public m<Cursor> onCreateLoader(int id, final Bundle args) {
        j cursorLoader = null;
        switch (id) {
            case CLASSIFIED_LIST_LOADER:
                // The progress bar is assigned in onCreateView, before the loader is started, so
                // it is not null here.
                progrssbarClassified.setVisibility(View.VISIBLE);

                String[] classifiedCls = DatabaseHandler.CLASSIFIED_CLS;
                // "RANDOM()" is passed as the sort order, so each reload reshuffles the list.
                cursorLoader = new j(getActivity(), AppContentProvider.CONTENT_URI_CLASSIFIED, classifiedCls,
                        null, null, "RANDOM()");
                break;
        }
        return cursorLoader;
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflate the layout for this fragment
        View layout = paramLayoutInflater.inflate(R.layout.classifiedlist_layout, null);
        // Opening this screen clears any pending notification for this module.
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Classified.ordinal());
        progrssbarClassified = (ProgressBar) layout.findViewById(R.id.progressbarClassified);
        progrssbarClassified.setIndeterminateDrawable(new a.a.a.a.d.a_2(getActivity()).a(new AccelerateInterpolator()).a(Color.parseColor("#FFC74B46")).a());
        lstNews = (ListView) layout.findViewById(R.id.lstClassified);
        adapter = new classifiedCursorAdapter(getActivity().getApplicationContext(), null, true, Utilities.getModuleid("classified"));
        lstNews.setAdapter(adapter);

        // The loader is destroyed and then started again, so each new view runs a fresh query
        // instead of reusing an old cursor bound to a previous adapter.
        getActivity().getSupportLoaderManager().a(CLASSIFIED_LIST_LOADER);
        getActivity().getSupportLoaderManager().a(CLASSIFIED_LIST_LOADER, null, this);
        return layout;

    }

    @Override
    public void onLoadFinished(m<Cursor> loader, Cursor data) {
        switch (loader.n()) {
            case CLASSIFIED_LIST_LOADER:
                // swapCursor does not close the old cursor; the loader owns and closes it.
                adapter.swapCursor(data);
                progrssbarClassified.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(m<Cursor> loader) {
        switch (loader.n()) {
            case CLASSIFIED_LIST_LOADER:
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }
}
