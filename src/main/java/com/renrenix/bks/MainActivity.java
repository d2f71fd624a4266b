/*
 * Main screen built around a navigation drawer whose items swap fragments into the content_main
 * container through selectItem. onCreate colours the system bars and registers itself in
 * MyApplication.mActivity. It then sets up the toolbar and drawer toggle, opens the section named
 * by the intent action (news by default), and runs setInitialSetup, the update dialog and the
 * three BKSService alarm setters. checkAppStart compares a stored version code with the installed
 * one to classify the launch and then saves the new code. onBackPressed opens the drawer before
 * allowing the normal back action, and onDestroy stops and releases the splash screen's shared
 * media player.
 */
package com.renrenix.bks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrenix.bks.data.FirebaseManager;
import com.facebook.CallbackManager;
import com.facebook.share.widget.LikeView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	DrawerLayout drawer;
	SharedPreferences mysettings;

	/**
	 * Kinds of launch that checkAppStart returns: no version stored, an older version stored, or
	 * the same or a newer one.
	 */
	public enum AppStart
	{
		FIRST_TIME, FIRST_TIME_VERSION, NORMAL
	}

	// / Constants /////
	// The version of the last session is remembered using Shared Preferences
	private static final String LAST_APP_VERSION = "last_app_version";
	// SharedPreferences filename
	private static final String _HOME_PREFFILE = "HOME_PREFFILE3";

	/**
	 * Holds the last result of checkAppStart(Context); it stays null until a package lookup
	 * succeeds.
	 */
	private static MainActivity.AppStart appStart = null;

	/**
	 * Pure comparison. A last code of -1 means nothing was stored, which gives FIRST_TIME. Last 3
	 * and current 4 give FIRST_TIME_VERSION. Last 5 and current 4 log a warning and keep NORMAL,
	 * and equal codes give NORMAL.
	 */
	public static AppStart checkAppStart(int currentVersionCode, int lastVersionCode)
	{
		AppStart appStart = AppStart.NORMAL;
		if (lastVersionCode == -1)
		{
			appStart = AppStart.FIRST_TIME;
		}
		else if (lastVersionCode < currentVersionCode)
		{
			appStart = AppStart.FIRST_TIME_VERSION;
		}
		else if (lastVersionCode > currentVersionCode)
		{
			Log.w("Startup Message", "Current version code (" + currentVersionCode + ") is less then the one recognized on last startup (" + lastVersionCode + "). Defenisvely assuming normal app start.");
		}
		else
		{
			appStart = AppStart.NORMAL;
		}
		return appStart;
	}

	/**
	 * Reads the stored code from the private HOME_PREFFILE3 file (default -1) and classifies it
	 * against the installed versionCode. It then overwrites the stored value with commit(), which
	 * writes synchronously, so a later launch of the same build is NORMAL.
	 */
	public static AppStart checkAppStart(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(_HOME_PREFFILE, Context.MODE_PRIVATE);
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int lastVersionCode = preferences.getInt(LAST_APP_VERSION, -1);
			int currentVersionCode = pInfo.versionCode;
			appStart = checkAppStart(currentVersionCode, lastVersionCode);
			// Update version in preferences
			preferences.edit().putInt(LAST_APP_VERSION, currentVersionCode).commit();
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return appStart;
	}

	/**
	 * Fragment showing information about the app with a Facebook like button
	 */
	public static class aboutProduct extends Fragment
	{
		public static final String ARG_PLANET_NUMBER = "planet_number";
		CallbackManager callbackManager;
		LikeView likeView;
		public aboutProduct()
		{
			// Empty constructor required for fragment subclasses
		}

        /**
         * Forwards activity results to the Facebook callback manager created in onCreateView, for
         * the like button.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

		/**
		 * Inflates the about layout and sets the like view to box-count style, with its auxiliary
		 * view below; it points the view at the app's store page as an Open Graph object.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.aboutapp_layout, container, false);
			callbackManager = CallbackManager.Factory.create();
			likeView = (LikeView) rootView.findViewById(R.id.likeView);
			likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
			likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);
			likeView.setObjectIdAndType("https://play.google.com/store/apps/details?id=com.renrenix.bks", LikeView.ObjectType.OPEN_GRAPH);
			return rootView;
		}
	}

	/**
	 * Builds the fragment for a drawer item id and replaces whatever is in content_main with it.
	 * News and videos both use newsFragment and are told apart by the "moduleid" argument, which
	 * holds the enumModuleFlag ordinal.
	 */
	private void selectItem(int itemId)
	{
		// create a fragment based on the selected menu item
		FragmentManager fm = getSupportFragmentManager();

		Bundle args = new Bundle();
		Fragment fragment;
		switch (itemId)
		{
			case R.id.nav_news:
				fragment = new newsFragment();
				args.putInt("moduleid", Utilities.enumModuleFlag.News.ordinal());
				fragment.setArguments(args);
				break;
			case R.id.nav_prathna:
				fragment = new prathnaFragment();
				break;
			case R.id.nav_aarti:
				fragment = new AartiFragment();
				break;
			case R.id.nav_history:
				fragment = new aboutBapa();
				break;
			case R.id.nav_images:
				fragment = new SwipeGalleryFragment();
				break;
			case R.id.nav_videos:
				fragment = new newsFragment();
				args.putInt("moduleid", Utilities.enumModuleFlag.Videos.ordinal());
				fragment.setArguments(args);
				break;
			case R.id.nav_classified:
				fragment = new classifiedFragment();
				break;
			case R.id.nav_settings:
				fragment = new appPreferences();
				break;
			case R.id.nav_about:
				fragment = new aboutProduct();
				break;
			// Exit finishes the activity and returns before any transaction; unknown ids fall
			// through to news.
			case R.id.nav_exit:
				this.finish();
				return;
			default:
				fragment = new newsFragment();
		}
		// replace whatever is in the content view with this fragment
		fm.beginTransaction().replace(R.id.content_main, fragment).commit();
	}


	/**
	 * Back first opens a closed drawer; only when the drawer is already open does the default back
	 * behaviour run.
	 */
	@Override
	public void onBackPressed() {
		if(drawer != null) {
			if (!drawer.isDrawerOpen(Gravity.LEFT)) {
				drawer.openDrawer(Gravity.LEFT);
			} else {
				super.onBackPressed();
			}
		}
		else
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			int toolBarColor = Color.parseColor("#b22424");
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(toolBarColor);
			window.setNavigationBarColor(toolBarColor);
		}
		// Static reference used by other classes; onStart sets it again so it follows the instance
		// that is shown.
		MyApplication.mActivity = this;
		setContentView(R.layout.activity_main_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mysettings = PreferenceManager.getDefaultSharedPreferences(this);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The intent action, matched ignoring case against enumModuleFlag names, picks the
		// starting section; NotificationHelper sets this action on the intents it posts. A null
		// action becomes the empty string, so the chain falls through to news.
		Intent intent = getIntent();
		if(intent!=null)
		{
			String strAction = "";
			if(intent.getAction()!=null)
				strAction = intent.getAction();
			if(strAction.equalsIgnoreCase(Utilities.enumModuleFlag.Prathna.name()))
				selectItem(R.id.nav_prathna);
			else if(strAction.equalsIgnoreCase(Utilities.enumModuleFlag.News.name()))
				selectItem(R.id.nav_news);
			else if(strAction.equalsIgnoreCase(Utilities.enumModuleFlag.Images.name()))
				selectItem(R.id.nav_images);
			else if(strAction.equalsIgnoreCase(Utilities.enumModuleFlag.Videos.name()))
				selectItem(R.id.nav_videos);
			else if(strAction.equalsIgnoreCase(Utilities.enumModuleFlag.Classified.name()))
				selectItem(R.id.nav_classified);
			else
				selectItem(R.id.nav_news);
		}
		else {
			selectItem(R.id.nav_news);
		}
		// Runs after the first fragment is chosen: it starts the service and classifies the
		// launch, then the update dialog and alarm setters follow.
		setInitialSetup(getApplicationContext());
		FirebaseManager.showUpdateDialog();
		BKSService.setFixedAlarmForScheduleAllAt6(getApplicationContext());
		BKSService.setFixedAlarmForScheduleAllAt12(getApplicationContext());
		BKSService.setFixedAlarmForScheduleAllAt9(getApplicationContext());
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		// SplashScreen.mp is a static player held by SplashScreen. It is stopped if playing,
		// released and set to null so a released player is not used again, and any exception is
		// ignored.
		try // Catch the exception
		{
			if (SplashScreen.mp != null)
			{
				if (SplashScreen.mp.isPlaying())
					SplashScreen.mp.stop();
				SplashScreen.mp.release();
			}
			SplashScreen.mp = null;
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}

    /**
     * Swaps the fragment, closes the drawer, and returns true to mark the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // update the main content by replacing fragments
        selectItem(menuItem.getItemId());
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);  // always call the superclass first
	}

	@Override
	public void onStart()
	{
		super.onStart();
		MyApplication.mActivity = this;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Starts BKSService with the "PUSHUPDATE" action on every call, then calls checkAppStart,
	 * which also saves the current version code.
	 */
	public void setInitialSetup(Context context)
	{
		Intent fetchLookupServiceIntent = new Intent(context, BKSService.class);
		fetchLookupServiceIntent.setAction("PUSHUPDATE");
		context.startService(fetchLookupServiceIntent);

		AppStart appStart = checkAppStart(context);
		if (appStart.equals(AppStart.FIRST_TIME))
		{
		}

		else if (appStart.equals(AppStart.FIRST_TIME_VERSION))
		{
		}
	}
}
