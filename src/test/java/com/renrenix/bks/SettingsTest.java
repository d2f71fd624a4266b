/*
 * Covers the settings page, opened through PagesTest.open: checkbox rows and the values they write
 * to MyApplication.mysettings, the rate and share rows, the PIN dialog behind a long press on the
 * share row, and the rows shown only to an admin. The PIN test first stores a PIN record with
 * authoriseUpdates.createNewRecord, then types into the dialog's text field, found with the
 * recursive editText helper. Started activities and services are read back through Robolectric
 * shadows.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrenix.bks.data.authoriseUpdates;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SettingsTest extends AppTest {
    @Test
    public void eachRowTogglesItsCheckboxWhichKeepsItsSetting() {
        MainActivity main = PagesTest.open(R.id.nav_settings);
        // Each pair is a clickable row and its checkbox; keys holds the preference each pair
        // writes, in the same order.
        int[][] rows = {{R.id.viewNotificationSound, R.id.chkNotSound}, {R.id.viewNotificationVibrate, R.id.chkNotVibrate},
                {R.id.viewArtionStartup, R.id.chkArtionStartup}};
        String[] keys = {"notSound", "notVibrate", "chkPlayAarti"};
        for (int i = 0; i < rows.length; i++) {
            // All three boxes start checked, and a tap on the row itself unchecks the box and
            // stores false.
            assertTrue(((CheckBox) main.findViewById(rows[i][1])).isChecked());
            main.findViewById(rows[i][0]).performClick();
            assertFalse(MyApplication.mysettings.getBoolean(keys[i], true));
        }
        // Reopening shows the stored false values, and tapping the checkbox itself stores true, so
        // both the row and the box toggle.
        main = PagesTest.open(R.id.nav_settings);
        for (int i = 0; i < rows.length; i++) {
            CheckBox box = (CheckBox) main.findViewById(rows[i][1]);
            assertFalse(box.isChecked());
            box.performClick();
            assertTrue(MyApplication.mysettings.getBoolean(keys[i], false));
        }
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        MainActivity main = PagesTest.open(R.id.nav_settings);
        // The first click starts a store intent whose data carries the app's own id.
        main.findViewById(R.id.viewRate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.renrenix.bks", store.getDataString());
        // checkActivities(true) makes starting an intent that nothing resolves throw
        // ActivityNotFoundException, so the second click reaches the no-store branch and its
        // toast.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.viewRate).performClick();
        assertEquals("Playstore app not found !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareInvitesAFriendWithTheStoreLinkAndALongPressOnlyAsksForThePin() {
        MainActivity main = PagesTest.open(R.id.nav_settings);
        View row = main.findViewById(R.id.viewShare);
        // A real long press: finger down, held past the long-press timeout plus 100 ms, then
        // lifted.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle(Duration.ZERO);
        // The long press only shows the PIN dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull("a long press opens only the PIN prompt", shadowOf(main).getNextStartedActivity());

        // A plain click starts InviteFriendsActivity instead.
        row.performClick();
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());

        // Once built, the invite activity starts a chooser wrapping a share intent whose text is
        // the store page link, and finishes itself.
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class, invite).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.renrenix.bks", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoredPinOpensTheAdminScreenAndNoOtherDoes() {
        authoriseUpdates pin = new authoriseUpdates();
        // The stored PIN is held in _Desc; record id and order are both 1.
        pin._recordId = "1";
        pin._orderBy = "1";
        pin._Desc = "2468";
        authoriseUpdates.createNewRecord(pin, modules());
        MainActivity main = PagesTest.open(R.id.nav_settings);
        // A wrong PIN comes first and then the stored one, each entered into a fresh dialog opened
        // by a long click.
        for (String entered : new String[]{"1111", "2468"}) {
            main.findViewById(R.id.viewShare).performLongClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            editText(dialog.getWindow().getDecorView()).setText(entered);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(Duration.ZERO);
            Intent admin = shadowOf(main).getNextStartedActivity();
            // Other activities may be started on the way, so started intents are skipped until one
            // for InsertNewActivity appears or none are left.
            while (admin != null && !InsertNewActivity.class.getName().equals(admin.getComponent().getClassName())) {
                admin = shadowOf(main).getNextStartedActivity();
            }
            if (entered.equals("1111")) {
                assertNull(admin);
            } else {
                // The admin screen is started with the action calledfromsetting.
                assertEquals("calledfromsetting", admin.getAction());
            }
        }
    }

    @Test
    public void adminRowsAreHiddenUnlessAdminAndRefreshDownloadsAgain() {
        MainActivity main = PagesTest.open(R.id.nav_settings);
        // Both admin rows start GONE.
        assertEquals(View.GONE, main.findViewById(R.id.viewRefresh).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewPushRefreshInstallation).getVisibility());
        // isAdmin is read when the page is built, so the page is opened again after setting it.
        MyApplication.isAdmin = true;
        main = PagesTest.open(R.id.nav_settings);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewRefresh).getVisibility());
        // Clearing first makes sure the service start seen next comes from the refresh click,
        // which asks for FIRSTTIME.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.viewRefresh).performClick();
        assertEquals("FIRSTTIME", shadowOf(app).getNextStartedService().getAction());
    }

    /**
     * Depth-first search over the view tree, returning the first EditText found or null when there
     * is none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
