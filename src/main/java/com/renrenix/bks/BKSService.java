/*
 * Runs as a started service whose intent action selects the work. FIRSTTIME clears the local
 * tables and zeroes the stored last-record ids, then falls through to the same download as
 * PUSHUPDATE. That download asks FirebaseManager for the updates of each of the five modules and
 * then for the other updates. Any other action, or a null intent, only stops the service. The
 * static helpers schedule daily repeating alarms whose broadcast goes to ServiceCallReceiver.
 */
package com.renrenix.bks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renrenix.bks.data.DatabaseHandler;
import com.renrenix.bks.data.FirebaseManager;

import java.util.Calendar;

/**
 * Pulls the new records of every module and the pending updates from Firebase into the local
 * tables. "FIRSTTIME" empties the tables and forgets the last-read ids first, so that everything
 * is downloaded again.
 */
public class BKSService extends Service
{
	/**
	 * Passed one by one to getModuleUpdates, and they match the five per-module last-record ids
	 * reset on FIRSTTIME.
	 */
	private static final String[] MODULES = {"news", "video", "prathna", "classified", "images"};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The system can deliver a null intent on restart, and a null action matches neither
		// branch.
		String action = intent != null ? intent.getAction() : null;
		if ("FIRSTTIME".equals(action))
		{
			DatabaseHandler.truncateDatabase(this);
			// commit writes synchronously, so the zeros are stored before the download loop below
			// creates its managers.
			MyApplication.mysettings.edit()
					.putInt(FirebaseManager.PREF_KEY_NEWS_LASTRECORDID, 0)
					.putInt(FirebaseManager.PREF_KEY_VIDEO_LASTRECORDID, 0)
					.putInt(FirebaseManager.PREF_KEY_PRATHNA_LASTRECORDID, 0)
					.putInt(FirebaseManager.PREF_KEY_ClASSIFIED_LASTRECORDID, 0)
					.putInt(FirebaseManager.PREF_KEY_IMAGES_LASTRECORDID, 0)
					.putInt("otherupdates_" + FirebaseManager.PREF_KEY_NEWS_LASTRECORDID, 0)
					.commit();
		}
		if ("FIRSTTIME".equals(action) || "PUSHUPDATE".equals(action))
		{
			// Creates a separate FirebaseManager for each module.
			for (String module : MODULES)
				new FirebaseManager(this).getModuleUpdates(module);
			new FirebaseManager(this).getOtherUpdates();
		}
		// stopSelf with this startId stops the service only if no later start command has arrived.
		// START_NOT_STICKY keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public static void setFixedAlarmForScheduleAllAt6(Context context)
	{
		setDailyAlarm(context, 6);
	}

	public static void setFixedAlarmForScheduleAllAt12(Context context)
	{
		setDailyAlarm(context, 12);
	}

	public static void setFixedAlarmForScheduleAllAt9(Context context)
	{
		// Hour 21, so this alarm fires at nine in the evening.
		setDailyAlarm(context, 21);
	}

	/** Repeats daily at the hour, which is also its request code, so that each keeps its own alarm. */
	private static void setDailyAlarm(Context context, int hourOfDay)
	{
		Intent intent = new Intent(context, ServiceCallReceiver.class);
		intent.setAction(ServiceCallReceiver.SERVICECALLACTION);
		// The hour doubles as the request code, so the 6, 12 and 21 alarms are separate
		// PendingIntents. Calling again for the same hour updates that one instead of adding
		// another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hourOfDay, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time equal to now also counts as past. Called at 14:30 for hour 12, today's 12:00 has
		// passed, so the first alarm is tomorrow at 12:00; for hour 21 it is today at 21:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm then repeats every
		// INTERVAL_DAY.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
