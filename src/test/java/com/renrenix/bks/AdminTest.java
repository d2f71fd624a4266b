/*
 * Robolectric tests of the admin screen InsertNewActivity. create fills its spinners and fields
 * and clicks Create, which writes under the Firebase node modules, and exists reads that node
 * back. sync runs BKSService with PUSHUPDATE so the records reach the local tables, and stored
 * reads them through the content provider. The tests cover how the screen opens, each module's
 * create, delete and record update, refusal of empty ids, and the version-update prompt in
 * MainActivity.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.renrenix.bks.data.AppContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdminTest extends AppTest {
    static InsertNewActivity openAdmin() {
        // The screen stays open only when started with this action, as the first test checks.
        return Robolectric.buildActivity(InsertNewActivity.class, new Intent("calledfromsetting")).setup().get();
    }

    /**
     * In these tests, module positions 0 to 4 are news, video, prathna, classified and images, and
     * 5, 6 and 7 are delete, version update and record update. target is the module picked for a
     * delete.
     */
    static void create(InsertNewActivity admin, int module, int target, String unique, String recordId, String desc, String image) {
        ((Spinner) admin.findViewById(R.id.ddlModule)).setSelection(module);
        ((Spinner) admin.findViewById(R.id.ddlModuleDelete)).setSelection(target);
        // Lets the spinners' selection callbacks run before the fields are filled, so whatever
        // they change on the form happens first.
        settle(Duration.ZERO);
        ((EditText) admin.findViewById(R.id.txtUniqueNumber)).setText(unique);
        ((EditText) admin.findViewById(R.id.txtRecordId)).setText(recordId);
        ((EditText) admin.findViewById(R.id.txtOrderBy)).setText(recordId);
        ((EditText) admin.findViewById(R.id.txtDesc)).setText(desc);
        ((EditText) admin.findViewById(R.id.txtImageUrl)).setText(image);
        // The order field gets the record id too, as publish in AppTest does.
        admin.findViewById(R.id.btnCreate).performClick();
    }

    String stored(Uri uri, String where, String... args) {
        // Returns the description of the first matching row, or null when none matches; the cursor
        // is closed either way.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"description"}, where, args, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static boolean exists(String path) {
        // A one-element array lets the listener hand its result out. settle delivers the callback
        // before it is read, and onCancelled leaves it false.
        boolean[] found = new boolean[1];
        modules().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // True when the path has at least one child.
                found[0] = snapshot.getChildren().iterator().hasNext();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        settle(Duration.ZERO);
        return found[0];
    }

    @Test
    public void opensOnlyWhenCalledFromSettings() {
        // Without the action the activity finishes at once.
        assertTrue(Robolectric.buildActivity(InsertNewActivity.class).setup().get().isFinishing());
        InsertNewActivity admin = openAdmin();
        assertFalse(admin.isFinishing());
        // The delete-target picker stays hidden until the delete module is chosen.
        assertEquals(View.GONE, admin.findViewById(R.id.viewModuleDelete).getVisibility());
        admin.findViewById(R.id.btnClose).performClick();
        assertTrue(admin.isFinishing());
    }

    @Test
    public void createsARecordOfEachModuleThatReachesItsTable() {
        InsertNewActivity admin = openAdmin();
        create(admin, 2, 0, "", "3", "Prathna", "");
        // Choosing the prathna module moves the language spinner to position 1.
        assertEquals(1, ((Spinner) admin.findViewById(R.id.ddlLanguage)).getSelectedItemPosition());
        assertEquals("Record created successfully", ShadowToast.getTextOfLatestToast());
        create(admin, 0, 0, "", "1", "News", "http://localhost:9/n.png");
        create(admin, 1, 0, "", "2", "Video", "abcdefghijk");
        create(admin, 3, 0, "", "4", "Classified", "");
        create(admin, 4, 0, "", "5", "Image", "http://localhost:9/i.png");
        // Creating only writes to Firebase; the local tables fill only when the service runs.
        sync("PUSHUPDATE");
        // News and video share one table, told apart by moduleflag.
        assertEquals("News", stored(AppContentProvider.CONTENT_URI, "moduleflag = ?", "news"));
        assertEquals("Video", stored(AppContentProvider.CONTENT_URI, "moduleflag = ?", "video"));
        assertEquals("Prathna", stored(AppContentProvider.CONTENT_URI_PRATHNAS, "recordid = 3"));
        assertEquals("Classified", stored(AppContentProvider.CONTENT_URI_CLASSIFIED, "recordid = 4"));
        assertEquals("Image", stored(AppContentProvider.CONTENT_URI_SWAROOP, "recordid = 5"));
    }

    @Test
    public void deleteAndRecordUpdateReachTheApp() {
        InsertNewActivity admin = openAdmin();
        create(admin, 3, 0, "", "4", "Classified", "");
        create(admin, 0, 0, "", "1", "News", "");
        sync("PUSHUPDATE");

        // Delete entry with unique number 1 for classified record 4. It removes the record from
        // Firebase at once, before any sync.
        create(admin, 5, 3, "1", "4", "", "");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.viewModuleDelete).getVisibility());
        assertEquals("Record deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(exists("classified"));
        // Rewrites news record 1, then posts record-update entry 2 for it, so the next sync
        // replaces the local copy.
        create(admin, 0, 0, "", "1", "News, corrected", "");
        create(admin, 7, 0, "2", "1", "", "");
        assertEquals("Record updated successfully", ShadowToast.getTextOfLatestToast());
        sync("PUSHUPDATE");
        // With no where clause these return the first row at all, so each table must hold only the
        // expected state.
        assertNull(stored(AppContentProvider.CONTENT_URI_CLASSIFIED, null));
        assertEquals("News, corrected", stored(AppContentProvider.CONTENT_URI, null));
    }

    @Test
    public void emptyRecordIdOrUniqueNumberIsRefusedWithAToastAndNothingIsWritten() {
        InsertNewActivity admin = openAdmin();
        // An empty record id is refused before anything reaches Firebase.
        create(admin, 0, 0, "", "", "News", "");
        assertEquals("Please enter record id !!", ShadowToast.getTextOfLatestToast());
        assertFalse(exists("news"));
        // Resetting the toast makes each pass check its own message rather than the one left by
        // the previous pass.
        for (int module : new int[]{5, 6, 7}) {
            ShadowToast.reset();
            create(admin, module, 0, "", "1", "2", "");
            assertEquals("Please enter unique Number !!", ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused entries reached the other-updates node.
        assertFalse(exists("Other_Updates"));
    }

    @Test
    public void versionUpdateReachesTheAppWhichThenPromptsToUpdate() {
        startMain(null);
        // No version has been stored yet, so MainActivity shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        InsertNewActivity admin = openAdmin();
        // For a version update, the description field carries the version number, here 5.
        create(admin, 6, 0, "1", "1", "5", "");
        assertEquals("Record created successfully", ShadowToast.getTextOfLatestToast());
        sync("PUSHUPDATE");
        assertEquals(5, MyApplication.mysettings.getInt("latestversion", 0));

        MainActivity main = startMain(null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(Duration.ZERO);
        // The positive button opens the Play Store page of this package.
        assertEquals("market://details?id=com.renrenix.bks", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
