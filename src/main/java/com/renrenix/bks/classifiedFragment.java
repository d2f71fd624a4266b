/*
 * Lists classified records from the content provider through a cursor loader, showing a thin
 * progress bar while the query runs. onCreateView builds an empty adapter and starts the loader.
 * onCreateLoader shows the bar, onLoadFinished hands the cursor to the adapter and hides the bar,
 * and onLoaderReset clears the cursor.
 */
package com.renrenix.bks;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renrenix.bks.data.AppContentProvider;
import com.renrenix.bks.data.DatabaseHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;
import com.renrenix.bks.data.classifiedCursorAdapter;

public class classifiedFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static String PREF_KEY_CLASSIFIED_LASTRECORDID = "classifiedlastrecordid";
    private classifiedCursorAdapter adapter;
    private ListView lstClassified;
    /**
     * Loaders live in the activity's loader manager, so this id must differ from other fragments'
     * ids there, such as the news loader's 1.
     */
    private static final int CLASSIFIED_LIST_LOADER = 3;
    private ProgressBar progrssbarClassified;

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case CLASSIFIED_LIST_LOADER:
                progrssbarClassified.setVisibility(View.VISIBLE);

                String[] classifiedCls = DatabaseHandler.CLASSIFIED_CLS;
                cursorLoader = new CursorLoader(getActivity(), AppContentProvider.CONTENT_URI_CLASSIFIED, classifiedCls,
                        null, null, "RANDOM()");
                break;
        }
        return cursorLoader;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.classifiedlist_layout, null);
        // Dismisses the notification whose id is the Classified module's ordinal, since the user
        // is now viewing that list.
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Classified.ordinal());
        progrssbarClassified = (ProgressBar) layout.findViewById(R.id.progressbarClassified);
        progrssbarClassified.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity()).interpolator(new AccelerateInterpolator()).color(Color.parseColor("#FFC74B46")).build());
        lstClassified = (ListView) layout.findViewById(R.id.lstClassified);
        // Starts with no cursor; rows appear only once onLoadFinished swaps one in.
        adapter = new classifiedCursorAdapter(getActivity().getApplicationContext(), null, true, Utilities.getModuleid("classified"));
        lstClassified.setAdapter(adapter);

        // Destroying first forces a new query each time the view is built. initLoader alone would
        // reuse a loader still kept by the activity and hand back its old cursor.
        getActivity().getSupportLoaderManager().destroyLoader(CLASSIFIED_LIST_LOADER);
        getActivity().getSupportLoaderManager().initLoader(CLASSIFIED_LIST_LOADER, null, this);
        return layout;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case CLASSIFIED_LIST_LOADER:
                adapter.swapCursor(data);
                progrssbarClassified.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case CLASSIFIED_LIST_LOADER:
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }
}
