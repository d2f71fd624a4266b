/*
 * Lists news or video records from the content provider through a cursor loader, the type chosen
 * by a moduleid argument. onCreateView reads the argument, builds the adapter and starts the
 * loader. onCreateLoader turns the module id into a flag for the query, and the finish and reset
 * callbacks swap the cursor in and out. On the first creation ever, the adapter and loader are set
 * up 10 seconds late, so the list stays empty until then.
 */
package com.renrenix.bks;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.renrenix.bks.data.newsCursorAdapter;

public class newsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static String PREF_KEY_NEWS_LASTRECORDID = "newslastrecordid";
    public static String PREF_KEY_PRATHNA_LASTRECORDID = "prathnalastrecordid";
    private newsCursorAdapter adapter;
    private ListView lstNews;
    private ProgressBar mProgressBar1;
    /**
     * Defaults to the News ordinal and is replaced by the moduleid argument when one is given.
     */
    public int mCurrentModuleId = Utilities.enumModuleFlag.News.ordinal();

    /**
     * Shares the activity's loader manager with classifiedFragment, which uses id 3.
     */
    static final int NEWS_LIST_LOADER = 1;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case NEWS_LIST_LOADER:
                String moduleFlag = "news";
                // News maps to news, Videos to video, and any other id falls back to news. For
                // example, a moduleid equal to the Videos ordinal queries rows where moduleflag is
                // video.
                if (mCurrentModuleId == Utilities.enumModuleFlag.News.ordinal()) {
                    moduleFlag = "news";
                } else if (mCurrentModuleId == Utilities.enumModuleFlag.Videos.ordinal()) {
                    moduleFlag = "video";
                }
                String[] ars = {moduleFlag};
                mProgressBar1.setVisibility(View.VISIBLE);
                String[] newsCls = DatabaseHandler.NEWS_CLS;
                // Sorted by orderby descending, so the row with the highest value is at the top of
                // the list.
                cursorLoader = new CursorLoader(getActivity(), AppContentProvider.CONTENT_URI, newsCls,
                        "moduleflag" + " = ?",
                        ars,
                        "orderby" + " desc");
                break;
        }
        return cursorLoader;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.newslist_layout, null);
        // Both notifications are cleared because this one fragment serves both modules.
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.News.ordinal());
        Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Videos.ordinal());
        Bundle args = this.getArguments();
        if (args != null) {
            mCurrentModuleId = args.getInt("moduleid", Utilities.enumModuleFlag.News.ordinal());
        }
        mProgressBar1 = (ProgressBar) layout.findViewById(R.id.progressbar1);
        mProgressBar1.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(getActivity()).interpolator(new AccelerateInterpolator()).color(Color.parseColor("#FFC74B46")).build());
        lstNews = (ListView) layout.findViewById(R.id.lstNews);

        // On the very first load the list is set up after a delay
        if (MyApplication.mysettings.getBoolean("isloadingfirsttime", true)) {
            // The flag is cleared at once, so only the first creation ever takes the delayed path.
            // Every later view goes straight to the else branch, even if the app is killed before
            // the delay ends.
            MyApplication.mysettings.edit().putBoolean("isloadingfirsttime", false).commit();
            // Made on the thread running onCreateView, so the runnable posts back to that thread.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                // Runs 10 seconds later; does nothing if the fragment has gone by then.
                public void run() {
                    if (!isAdded()) return;
                    adapter = new newsCursorAdapter(getActivity().getApplicationContext(), null, true, mCurrentModuleId);
                    lstNews.setAdapter(adapter);
                    getActivity().getSupportLoaderManager().destroyLoader(NEWS_LIST_LOADER);
                    getActivity().getSupportLoaderManager().initLoader(NEWS_LIST_LOADER, null, newsFragment.this);
                }
            };
            handler.postDelayed(r, 10000);
        } else {
            adapter = new newsCursorAdapter(getActivity().getApplicationContext(), null, true, mCurrentModuleId);
            lstNews.setAdapter(adapter);
            // Destroying first forces a new query each time. initLoader alone would hand back a
            // loader and cursor that the activity still keeps.
            getActivity().getSupportLoaderManager().destroyLoader(NEWS_LIST_LOADER);
            getActivity().getSupportLoaderManager().initLoader(NEWS_LIST_LOADER, null, this);
        }

        return layout;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case NEWS_LIST_LOADER:
                adapter.swapCursor(data);
                mProgressBar1.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case NEWS_LIST_LOADER:
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }


}
