/*
 * Lists every swaroopfeed row, highest orderby first, reusing the classified list layout, progress
 * bar and classifiedCursorAdapter. onCreateView builds the views and starts loader 7 on the
 * activity's loader manager. onCreateLoader shows the progress bar and returns an unfiltered
 * CursorLoader on the swaroops URI. onLoadFinished hands the cursor to the adapter and hides the
 * bar.
 */
package com.renrenix.bks;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class swaroopAdminListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loaders live on the shared activity loader manager, so this id must not collide with other
     * loaders on the same activity, such as the prathna list's 2.
     */
    private static final int SWAROOP_LIST_LOADER = 7;
    private ListView lstClassified;
    private classifiedCursorAdapter adapter;
    private ProgressBar progrssbarClassified;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView =inflater.inflate(R.layout.classifiedlist_layout, null);
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Images.ordinal());
        progrssbarClassified = (ProgressBar)rootView.findViewById(R.id.progressbarClassified);
        Drawable d = new SmoothProgressDrawable.Builder(getActivity())
                .interpolator(new AccelerateInterpolator())
                .color(Color.parseColor("#FFC74B46"))
                .build();
        progrssbarClassified.setIndeterminateDrawable(d);

        lstClassified = (ListView)rootView.findViewById(R.id.lstClassified);

        // The adapter starts with a null cursor and receives the module id looked up for "images";
        // rows appear once onLoadFinished swaps a cursor in.
        adapter = new classifiedCursorAdapter(getActivity().getApplicationContext(), null, true, Utilities.getModuleid("images"));
        lstClassified.setAdapter(adapter);
        getActivity().getSupportLoaderManager().initLoader(SWAROOP_LIST_LOADER, null, this);

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case SWAROOP_LIST_LOADER:
                progrssbarClassified.setVisibility(View.VISIBLE);
                // Uses the classified column list as the projection; with no selection, every row
                // of the table is returned.
                String[] projection = DatabaseHandler.CLASSIFIED_CLS;

                return new CursorLoader(this.getActivity(),
                            AppContentProvider.CONTENT_URI_SWAROOP, projection, null, null,
                            "orderby desc");

        }
        // Any other loader id yields no loader.
        return  null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()){
            case SWAROOP_LIST_LOADER:
                adapter.swapCursor(cursor);
                progrssbarClassified.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()){
            case SWAROOP_LIST_LOADER:
                // Clears the adapter's reference before the loader closes the cursor.
                adapter.swapCursor(null);
                break;
        }
    }
}
