/*
 * Shows shoksabha rows from the content provider in a list, filtered by a posted-date range that a
 * spinner chooses, and shares an entry's text on long press. onCreateView builds the views and
 * starts loader 2 on the activity's loader manager. Each spinner selection restarts that loader
 * with the position in a bundle. onCreateLoader turns the position into a from/to range in
 * milliseconds and returns a CursorLoader on the prathnas URI. onLoadFinished swaps the cursor
 * into the adapter and hides the progress bar that onCreateLoader showed.
 */
package com.renrenix.bks;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrenix.bks.data.AppContentProvider;
import com.renrenix.bks.data.DatabaseHandler;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;
import com.renrenix.bks.data.prathnaCursorAdapter;

import java.util.Calendar;

public class prathnaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    SharedPreferences mysettings;
    /**
     * The loader lives on the activity's loader manager, not the fragment's, so this id must
     * differ from every other loader on the same activity.
     */
    private static final int PRATHNA_LIST_LOADER = 2;
    private prathnaCursorAdapter adapter;
    Spinner ddlByDate;
    private ListView lstPrathna;
    ProgressBar progressbarPrathna;

    /**
     * Builds a plain-text ACTION_SEND intent with the date in the subject and the description as
     * the body, and shows the system chooser so the user picks the target app.
     */
    private void sharePrathna(String prathnaDesc, String appliedDate){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Prathna Sabha- " + appliedDate);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, prathnaDesc);
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.prathnalist_layout, null);
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Prathna.ordinal());
        lstPrathna = (ListView) rootView.findViewById(R.id.lstPrathna);

        progressbarPrathna = (ProgressBar)rootView.findViewById(R.id.progressbarPrathna);
        Drawable d = new SmoothProgressDrawable.Builder(getActivity())
                .interpolator(new AccelerateInterpolator())
                .color(Color.parseColor("#FFC74B46"))
                .build();
        progressbarPrathna.setIndeterminateDrawable(d);

        ddlByDate = (Spinner)rootView.findViewById(R.id.ddlByDate);
        // This local adapter for the spinner's fixed date choices shadows the field of the same
        // name, which is why the list adapter below is set through this.adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.arrayByDate, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddlByDate.setAdapter(adapter);
        ddlByDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i becomes the bundle's "id", read in onCreateLoader; restartLoader
                // drops the current query and builds a new one for the new range.
                bundle.putInt("id",i);
                getActivity().getSupportLoaderManager().restartLoader(PRATHNA_LIST_LOADER, bundle, prathnaFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        this.adapter = new prathnaCursorAdapter(getActivity().getApplicationContext(), null, true);
        lstPrathna.setAdapter(this.adapter);
        // No bundle is passed here, so until a spinner selection restarts the loader,
        // onCreateLoader leaves both bounds at today's midnight.
        getActivity().getSupportLoaderManager().initLoader(PRATHNA_LIST_LOADER, null, this);

        //Long Click
        lstPrathna.setLongClickable(true);
        lstPrathna.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is read back from the row's views, so sharing sends what the list shows
                // rather than a fresh database read.
                TextView txtPrathnaDesc = (TextView)view.findViewById(R.id.txtPrathnaDesc);
                TextView txtPrathnaAppliedDate = (TextView)view.findViewById(R.id.txtPrathnaAppliedDate);
                sharePrathna(txtPrathnaDesc.getText().toString(), txtPrathnaAppliedDate.getText().toString());
                return  true;
            }
        });

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Both calendars are set to 00:00:00 today in the device's time zone; this set call leaves
        // the millisecond field at its current value.
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(System.currentTimeMillis());
        fromCal.set( fromCal.get(Calendar.YEAR),
                fromCal.get(Calendar.MONTH),
                fromCal.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0
        );
        //--------
        Calendar toCal = Calendar.getInstance();
        toCal.setTimeInMillis(System.currentTimeMillis());
        toCal.set(  toCal.get(Calendar.YEAR),
                toCal.get(Calendar.MONTH),
                toCal.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0
        );


        switch (id) {
            case PRATHNA_LIST_LOADER:
                progressbarPrathna.setVisibility(View.VISIBLE);
                // Shift the date range according to the spinner selection
                if (bundle != null)
                {
                    // Position 0 spans today, from midnight to the next midnight. Position 1
                    // covers yesterday, 2 the last 168 h (7 days) and 3 the last 744 h (31 days),
                    // each ending at today's midnight. Any other position leaves both bounds
                    // equal.
                    switch (bundle.getInt("id",0)) {
                        case 0:
                            toCal.add(Calendar.HOUR, 24);
                            break;
                        case 1:
                            fromCal.add(Calendar.HOUR, -24);
                            break;
                        case 2:
                            fromCal.add(Calendar.HOUR, -168);
                            break;
                        case 3:
                            fromCal.add(Calendar.HOUR, -744);
                            break;
                    }
                }

                String[] projection = DatabaseHandler.PRATHNA_CLS;
                String[] selectionArgs = new String[2];
                // Both bounds are inclusive and bound as strings of epoch milliseconds, so
                // posteddate is compared against millisecond values.
                String selection = "posteddate >= ? and posteddate <= ?";
                selectionArgs[0] = String.valueOf(fromCal.getTimeInMillis());
                selectionArgs[1] = String.valueOf(toCal.getTimeInMillis());
                // Rows come back with the highest record id first.
                return new CursorLoader(this.getActivity(),
                        AppContentProvider.CONTENT_URI_PRATHNAS, projection, selection, selectionArgs,
                        "recordid desc");
        }
        return  null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        switch (cursorLoader.getId()){
            case PRATHNA_LIST_LOADER:
                // swapCursor returns the old cursor without closing it; the loader owns its
                // cursors and closes them itself.
                adapter.swapCursor(cursor);
                progressbarPrathna.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        switch (cursorLoader.getId()){
            case PRATHNA_LIST_LOADER:
                // Drops the adapter's reference before the loader closes the cursor, so the list
                // stops reading from it.
                adapter.swapCursor(null);
                break;
        }
    }


}
