/*
 * Tests the background sync and what it leads to. Records staged with publish and updates posted
 * with postUpdate are taken in by sync with an action, and the outcome is read back as description
 * lists from AppContentProvider URIs. PUSHUPDATE reads only records above the last id already read
 * for each module and applies posted updates: record_update reads a record again and delete
 * removes it. FIRSTTIME downloads everything again. Further tests cover the three daily alarms,
 * the push receiver and the notifications raised for new records, including the hold time stored
 * under timeoffirstnotification.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renrenix.bks.data.AppContentProvider;
import com.renrenix.bks.data.CommonUpdates;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SyncTest extends AppTest {
    /**
     * Stages one record, all dated now, in each of five modules, for tests that need every table
     * filled.
     */
    static void publishOnePerModule() {
        Date now = new Date();
        publish("news", "1", "News one", "http://localhost:9/news.png", "0", now);
        publish("video", "2", "Video two", "abcdefghijk", "0", now);
        publish("prathna", "3", "Prathna three", "", "1", now);
        publish("classified", "4", "Classified four", "", "0", now);
        publish("images", "5", "Image five", "http://localhost:9/five.png", "0", now);
    }

    /**
     * kind is stored in _moduleFlag and module in _flag; uniqueNumber tells updates apart, and
     * recordId names the record acted on.
     */
    static void postUpdate(String uniqueNumber, String kind, String module, String recordId, String desc) {
        CommonUpdates update = new CommonUpdates();
        update._uniqueNumber = uniqueNumber;
        update._moduleFlag = kind;
        update._flag = module;
        update._recordId = recordId;
        update._Desc = desc;
        update._postedDate = new Date();
        CommonUpdates.createNewRecord(update, modules());
    }

    /**
     * Returns the description column of every row under uri, ordered by recordid, so the list
     * follows ids, not insertion order.
     */
    List<String> descriptions(Uri uri) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"description"}, null, null, "recordid")) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
        }
        return result;
    }

    @Test
    public void pushUpdatePullsNewRecordsOfEachModuleAndAppliesUpdates() {
        publishOnePerModule();
        sync("PUSHUPDATE");
        // News and video records share CONTENT_URI, so one query returns both, in record-id order
        // 1 then 2.
        assertEquals("[News one, Video two]", descriptions(AppContentProvider.CONTENT_URI).toString());
        assertEquals("[Prathna three]", descriptions(AppContentProvider.CONTENT_URI_PRATHNAS).toString());
        assertEquals("[Classified four]", descriptions(AppContentProvider.CONTENT_URI_CLASSIFIED).toString());
        assertEquals("[Image five]", descriptions(AppContentProvider.CONTENT_URI_SWAROOP).toString());

        // A record at or below the last-read id is not read again; a record update re-reads it.
        publish("news", "1", "News one, edited", "", "0", new Date());
        // Record 1 is published again edited and record 6 is new; the next sync adds only 6 and
        // keeps the old text of 1.
        publish("news", "6", "News six", "", "0", new Date());
        sync("PUSHUPDATE");
        assertEquals("[News one, Video two, News six]", descriptions(AppContentProvider.CONTENT_URI).toString());
        // Update 1 re-reads news record 1, update 2 deletes classified record 4, and update 3
        // re-reads prathna 3 after its edit.
        postUpdate("1", "record_update", "news", "1", "");
        postUpdate("2", "delete", "classified", "4", "classified");
        publish("prathna", "3", "Prathna three, edited", "", "1", new Date());
        postUpdate("3", "record_update", "prathna", "3", "");
        sync("PUSHUPDATE");
        assertEquals("[News one, edited, Video two, News six]", descriptions(AppContentProvider.CONTENT_URI).toString());
        assertEquals("[Prathna three, edited]", descriptions(AppContentProvider.CONTENT_URI_PRATHNAS).toString());
        assertEquals("[]", descriptions(AppContentProvider.CONTENT_URI_CLASSIFIED).toString());
    }

    @Test
    public void firstTimeDownloadsEverythingAgain() {
        publishOnePerModule();
        // The delete is posted before any sync, so video 2 never stays, even after FIRSTTIME
        // re-downloads everything.
        postUpdate("1", "delete", "video", "2", "video");
        sync("PUSHUPDATE");
        // Prathnas removed locally are not brought back by PUSHUPDATE, since their ids are not
        // above the last one read.
        app.getContentResolver().delete(AppContentProvider.CONTENT_URI_PRATHNAS, null, null);
        sync("PUSHUPDATE");
        assertEquals("[]", descriptions(AppContentProvider.CONTENT_URI_PRATHNAS).toString());
        // FIRSTTIME restores them, along with every other module that still has records.
        sync("FIRSTTIME");
        assertEquals("[Prathna three]", descriptions(AppContentProvider.CONTENT_URI_PRATHNAS).toString());
        assertEquals("[News one]", descriptions(AppContentProvider.CONTENT_URI).toString());
        assertEquals("[Image five]", descriptions(AppContentProvider.CONTENT_URI_SWAROOP).toString());
    }

    @Test
    public void theThreeDailyAlarmsReachTheServiceThroughServiceCallReceiver() throws Exception {
        // Opening the main screen schedules the alarms; the services it started are then cleared
        // so each alarm's start is seen on its own.
        startMain(null);
        shadowOf(app).clearStartedServices();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm must fall on the hour, repeat daily and lie in the future.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            // Sending the alarm's PendingIntent must end in BKSService starting with PUSHUPDATE.
            alarm.operation.send();
            settle(Duration.ZERO);
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(BKSService.class.getName(), service.getComponent().getClassName());
            assertEquals("PUSHUPDATE", service.getAction());
        }
        // Sorting makes the check independent of scheduling order: 6, 12 and 21 o'clock.
        hours.sort(null);
        assertEquals("[6, 12, 21]", hours.toString());
    }

    @Test
    public void pushBroadcastStartsTheServiceWithItsPayload() {
        // The payload is JSON in the com.parse.Data extra; recordid and flag come out as service
        // extras.
        Intent push = new Intent(bksReceiver.UPDATE_STATUS)
                .putExtra("com.parse.Data", "{\"moduleid\":2,\"recordid\":7,\"flag\":\"new\"}");
        new bksReceiver().onReceive(app, push);
        assertEquals("BKS Updates....", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("PUSHUPDATE", service.getAction());
        assertEquals(7, service.getIntExtra("recordid", 0));
        assertEquals("new", service.getStringExtra("flag"));

        // A payload missing a key still starts the service, with the extras read before it.
        new bksReceiver().onReceive(app, new Intent(bksReceiver.UPDATE_STATUS).putExtra("com.parse.Data", "{\"moduleid\":2}"));
        service = shadowOf(app).getNextStartedService();
        assertEquals("PUSHUPDATE", service.getAction());
        // With only moduleid in the payload the service intent carries no extras at all, so
        // moduleid is never passed on.
        assertNull(service.getExtras());
    }

    @Test
    public void newRecordsAreNotifiedAfterTheFirstRunHoldAndTheTapOpensTheirSection() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        publish("prathna", "1", "Prathna one", "", "1", new Date());
        // The first sync falls within the hold, so no notification is raised yet.
        sync("PUSHUPDATE");
        assertEquals(0, shadowOf(manager).size());

        // The hold lasts 20 s from the first notification.
        long first = MyApplication.mysettings.getLong("timeoffirstnotification", 0);
        // Moving the stored time back 20 seconds puts the hold in the past for the next sync.
        MyApplication.mysettings.edit().putLong("timeoffirstnotification", first - 20000).commit();
        publish("prathna", "2", "Prathna two", "", "1", new Date());
        publish("prathna", "3", "Prathna three", "", "1", new Date());
        publish("classified", "4", "Classified four", "http://localhost:9/four.png", "0", new Date());
        sync("PUSHUPDATE");
        // Notifications come up later; the loop waits up to 100 times 100 ms for both.
        for (int i = 0; i < 100 && shadowOf(manager).size() < 2; i++) settle(Duration.ofMillis(100));

        // Each module gets one notification whose id is its ordinal, with a count: the two new
        // prathnas give "2 new Prathna Sabha".
        Notification prathna = shadowOf(manager).getNotification(Utilities.enumModuleFlag.Prathna.ordinal());
        assertEquals("2 new Prathna Sabha", shadowOf(prathna).getContentText());
        // The default sound must be among the notification's defaults.
        assertTrue((prathna.defaults & Notification.DEFAULT_SOUND) != 0);
        Notification classified = shadowOf(manager).getNotification(Utilities.enumModuleFlag.Classified.ordinal());
        assertNotNull(classified);
        assertEquals("1 new Classifieds", shadowOf(classified).getContentText());

        // The tap intent opens MainActivity on prathnaFragment.
        Intent tap = shadowOf(prathna.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle(Duration.ZERO);
        assertEquals(prathnaFragment.class, section(main).getClass());
        // The classified tap carries the action Classified, the same action form MainScreenTest
        // uses to open a section at launch.
        tap = shadowOf(classified.contentIntent).getSavedIntent();
        assertEquals("Classified", tap.getAction());
    }
}
