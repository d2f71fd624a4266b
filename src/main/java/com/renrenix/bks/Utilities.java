/*
 * Static helpers shared across the app: cancelling and posting notifications, classifying a launch
 * by app version, mapping module names to enumModuleFlag ordinals, showing message and update
 * dialogs, opening the store listing, counting calls before an invite prompt, and checking
 * connectivity. Many helpers read the static MyApplication fields mContext, mActivity and
 * mysettings, so those must be set before the helpers are called. Launch classification compares
 * against a version code kept in the default shared preferences, and it overwrites that code on
 * each call.
 */
package com.renrenix.bks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.Toast;

import java.util.Date;

public class Utilities {
	private final Handler handler = new Handler();
	private Drawable oldBackground = null;
	private int currentColor = Color.parseColor("#FFC74B46");
	
	private static final String LAST_APP_VERSION = "last_app_version";
	private static AppStart appStart = null;
	
	private Context context;
	AppCompatActivity objActivity;
	Utilities(Context context) {
		this.context = context;
	}

	Utilities(AppCompatActivity Activity) {
		this.objActivity = Activity;
	}
	
	
	/**
	 * Removes the notification posted under this id. Callers pass an enumModuleFlag ordinal, such
	 * as Images, as the id.
	 */
	public static void cancelNotification(Context ctx,int flag)
    {
		
		  String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager nMgr = (NotificationManager) ctx
		                                      .getSystemService(ns);
		  nMgr.cancel(flag);

       
    }
	
	public final static String PARAM_RECORDID = "recordid";
	public final static String PARAM_FLAG = "flag";
	public final static String PARAM_MODULEID = "moduleid";
	public final static String PARAM_PLAYSTOREVERSION = "-0";
	/**
	 * Classifies a launch from two version codes. A stored value of -1 means none was saved,
	 * giving FIRST_TIME. A lower stored code gives FIRST_TIME_VERSION: for example, stored 4 and
	 * current 5. An equal or higher stored code gives NORMAL.
	 */
	public static AppStart checkAppStart(int currentVersion,int lastVersion ) {
		AppStart appStart;
		if (lastVersion == -1) {
			appStart = AppStart.FIRST_TIME;
		} else if (lastVersion < currentVersion) {
			appStart = AppStart.FIRST_TIME_VERSION;
		} else if (lastVersion > currentVersion) {
			appStart = AppStart.NORMAL;
		} else {
			appStart = AppStart.NORMAL;
		}
		return appStart;
	}

	
	
	/**
	 * Classifies the launch before storing the current code, so only the first call after an
	 * install or upgrade sees FIRST_TIME or FIRST_TIME_VERSION, and later calls return NORMAL. If
	 * the package lookup throws, the previous value of the static appStart is returned, which is
	 * null until a lookup succeeds.
	 */
	public static AppStart checkAppStart(Context context) {

		sp = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// -1 marks a missing value and maps to FIRST_TIME.
			int lastVersionCode = sp.getInt(LAST_APP_VERSION, -1);
			int currentVersionCode = pInfo.versionCode;
			appStart = checkAppStart(currentVersionCode,lastVersionCode);

			// Update the shared preferences with the current version
			// information
			sp.edit().putInt(LAST_APP_VERSION, currentVersionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return appStart;

	}
	private String username;
	private String password;
  

    public enum AppStart {
        FIRST_TIME, FIRST_TIME_VERSION, NORMAL
    }
    
    /**
	 * Maps a module name to its module flag ordinal.
	 * 
	 * @param modulename
	 * @return
	 */
	public static int getModuleid(String modulename) {
		// Unknown names, and null, fall through to All, whose ordinal is 0.
		int output = 0;
		if ("classified".equals(modulename))
			output = Utilities.enumModuleFlag.Classified.ordinal();
		else if ("news".equals(modulename))
			output = Utilities.enumModuleFlag.News.ordinal();
		else if ("prathna".equals(modulename))
			output = Utilities.enumModuleFlag.Prathna.ordinal();
		else if ("videos".equals(modulename))
			output = Utilities.enumModuleFlag.Videos.ordinal();
		else if ("images".equals(modulename))
			output = Utilities.enumModuleFlag.Images.ordinal();
		else
			output = Utilities.enumModuleFlag.All.ordinal();

		return output;
	}
	
	public static Long persistDate(Date date) {
		// Gives epoch milliseconds, or null for a null date rather than throwing.
		return (date != null) ? date.getTime() : null;
	}
	
	
	public static void showMessageDialog(String title, String description1) {
		// Built on MyApplication.mContext, with the description rendered as HTML.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyApplication.mContext);
		alertDialog.setTitle(title);
		alertDialog.setMessage(Html.fromHtml(description1));
		alertDialog.show();

	}
	
	public static void connectedNotify(Context context,int id, String title,String DeepLinkFlag) {
		
		// Both settings default to true when the user has never set them.
		boolean isNotificationSound = MyApplication.mysettings.getBoolean("notSound", true);
		boolean isNotifcationVibrate = MyApplication.mysettings.getBoolean("notVibrate",true);
		
		NotificationCompat.Builder nBuilder= new 
				NotificationCompat.Builder(context).
				setSmallIcon(R.drawable.ic_launcher).
				setContentTitle(context.getString(R.string.app_name)).
				setContentText(title);
		 

		Intent deepLinkIntent = new Intent(context,MainActivity.class);
		deepLinkIntent.setAction(DeepLinkFlag);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, deepLinkIntent, Intent.FLAG_ACTIVITY_NEW_TASK );
		
		nBuilder.setContentIntent(pendingIntent);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sound and vibration are OR-ed into the built notification's defaults, so each setting
		// adds its flag on its own.
		Notification notification = nBuilder.build();
		
		
		if(isNotificationSound)
			notification.defaults |= Notification.DEFAULT_SOUND;
		
		if(isNotifcationVibrate)
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			
		
		notificationManager.notify(id,notification);
	}
	
	 public static void showUpdateDialog(String title, String description1) {
		 // The dialog title is fixed text. Only the description is used, rendered as HTML.
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyApplication.mActivity);
			alertDialog.setTitle("Update Available");
			alertDialog.setMessage(Html.fromHtml(description1));
			
			alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					launchMarket();
				}
			});
			// Ask me later only dismisses the dialog and stores nothing.
			alertDialog.setNegativeButton("Ask me later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
				}
			});
			alertDialog.show();

	}
	public static void launchMarket()
	{
		// The market scheme needs a store app to handle it. If none is found, a toast is shown
		// instead.
		Uri uri = Uri.parse("market://details?id=" + MyApplication.mContext.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			 
			 MyApplication.mActivity.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(MyApplication.mActivity, "Playstore app not found !!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps a counter from 0 to 9 in preferences. A call that finds 0 to 7 only increments it, a
	 * call that finds 8 increments it and opens InviteFriendsActivity, and a call that finds 9
	 * resets it to 0. So the invite screen opens on the 9th call, then on every 10th call after
	 * that (19th, 29th, and so on).
	 */
	public static void askForInvite(Activity objactivity)
	{
		
		int share_invites = MyApplication.mysettings.getInt("countofinviteask", 0);
		if(share_invites>=9)
			MyApplication.mysettings.edit().putInt("countofinviteask",0).commit();
		else 
		{
			MyApplication.mysettings.edit().putInt("countofinviteask",share_invites+1).commit();
			if(share_invites==8)
				objactivity.startActivity(new Intent(objactivity,InviteFriendsActivity.class));
		}
		
	}
	/**
	 * Counts calls until the first invite prompt. The 5th call, which finds a stored count of 4,
	 * opens InviteFriendsActivity and sets firsttimeasked. After that, every call does nothing.
	 */
	public static void askForInviteFirstTime(Activity objactivity)
	{
		boolean isdisplayed = MyApplication.mysettings.getBoolean("firsttimeasked",false);
		if(!isdisplayed)
		{
			int share_invites = MyApplication.mysettings.getInt("countofinviteaskfirsttime",0);
			MyApplication.mysettings.edit().putInt("countofinviteaskfirsttime",share_invites+1).commit();
			if(share_invites==4)
			{
				objactivity.startActivity(new Intent(objactivity,InviteFriendsActivity.class));
				MyApplication.mysettings.edit().putBoolean("firsttimeasked",true).commit();
			}
		}
		
	}

	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network yields false rather than an exception.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();

		return isConnected;

	}
	static SharedPreferences sp;

	/**
	 * Ordinals serve as module ids and notification ids, so reordering these constants changes
	 * those numbers.
	 */
	public static enum enumModuleFlag {

		All, News, Prathna, Classified, Deletion, Videos, Images

	}
	
	
	public static void notifyWithImage( Context context,int id, String title, String DeepLinkFlag , String thumbnail) {
		
		// Only the first call records a timestamp. Later calls keep it.
		if(MyApplication.mysettings.getBoolean("isnotifyingfirsttime", true))
		{
			
			MyApplication.mysettings.edit().putLong("timeoffirstnotification",System.currentTimeMillis()).commit();
			MyApplication.mysettings.edit().putBoolean("isnotifyingfirsttime",false).commit();
			
		}
		
		// Suppresses every notification for 20 seconds after that first call. For example, if the
		// first call is at 1000 ms, calls before 21000 ms post nothing.
		long notificationtime = MyApplication.mysettings.getLong("timeoffirstnotification",System.currentTimeMillis());
		notificationtime = notificationtime  + 20000;
		long currentTime = System.currentTimeMillis();
		if(currentTime>=notificationtime)
		{
		
		 // Uses the image path only for a non-empty thumbnail, on Jelly Bean or later, and when
		 // the flag is not Prathna. Otherwise it posts the plain notification.
		 if (thumbnail.length() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&  !DeepLinkFlag.equalsIgnoreCase(enumModuleFlag.Prathna.name())) {
			 // Any exception while creating or starting the helper falls back to the plain
			 // notification.
			 try{
					NotificationHelper notifcationHelper = new NotificationHelper(context,id,title,DeepLinkFlag,thumbnail);
					notifcationHelper.execute();
			 }catch(Exception ex){
				 connectedNotify(context, id, title, DeepLinkFlag);
			 }
			}
			else{
				connectedNotify(context, id, title, DeepLinkFlag);
			}
		}	
		
		
			
	}


	
}
