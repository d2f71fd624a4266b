/*
 * Tests of the lists in MainActivity's sections. Each test publishes records to Firebase, syncs
 * them with PUSHUPDATE, opens MainActivity with a section action and reads the laid-out rows
 * through row and texts. They check order, filtering by module and by date, font and image
 * visibility per record, taps that open a full-screen image or the video player, sharing by long
 * press, and that a recycled row view is rebound to its new record.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListsTest extends AppTest {
    /**
     * Milliseconds in a day; the L suffix makes the product a long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // row lays the list out again on each call and returns null past the last child, so only
        // rows that fit in 2000 pixels are collected.
        for (int i = 0; row(list, i) != null; i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void newsListShowsNewsNewestFirstAndItsImageOpensFullScreen() {
        // Language "1" gets a non-default typeface and "0" the default one, as the typeface
        // assertions check.
        publish("news", "1", "News one", "http://localhost:9/one.png", "1", new Date());
        publish("news", "2", "News two", "", "0", new Date());
        publish("video", "3", "Video three", "abcdefghijk", "0", new Date());
        sync("PUSHUPDATE");
        MainActivity main = startMain(null);
        // Ten seconds lets the news section's delayed loading finish.
        settle(Duration.ofSeconds(10));
        ListView list = (ListView) main.findViewById(R.id.lstNews);
        // Record 2 is listed first, and the video record is left out.
        assertEquals("[News two, News one]", texts(list, R.id.txtDesc).toString());
        // A row with no image URL hides its image view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgNews).getVisibility());
        assertEquals(Typeface.DEFAULT, ((TextView) row(list, 0).findViewById(R.id.txtDesc)).getTypeface());
        assertNotEquals(Typeface.DEFAULT, ((TextView) row(list, 1).findViewById(R.id.txtDesc)).getTypeface());
        // Admin controls stay hidden because AppTest clears MyApplication.isAdmin.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.linearAdminNews).getVisibility());

        row(list, 1).findViewById(R.id.imgNews).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(fullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://localhost:9/one.png", full.getStringExtra("imageurl"));
    }

    @Test
    public void videosListTapPlaysTheVideoOverTheList() {
        publish("news", "1", "News one", "", "0", new Date());
        publish("video", "2", "Video two", "abcdefghijk", "0", new Date());
        sync("PUSHUPDATE");
        // The Videos action opens MainActivity on the videos section.
        MainActivity main = startMain("Videos");
        settle(Duration.ofSeconds(10));
        ListView list = (ListView) main.findViewById(R.id.lstNews);
        assertEquals("[Video two]", texts(list, R.id.txtDesc).toString());
        row(list, 0).findViewById(R.id.imgNews).performClick();
        settle(Duration.ZERO);
        Fragment player = section(main);
        assertEquals(youtubeFragment.class, player.getClass());
        // The player fragment replaces the list section and is given the tapped record's video id.
        assertEquals("Video abcdefghijk", ((TextView) player.getView()).getText().toString());
    }

    @Test
    public void prathnaListFollowsTheDateChoiceAndLongPressShares() {
        long now = System.currentTimeMillis();
        // Posted 20, 5, 1 and 0 days ago.
        publish("prathna", "1", "Twenty days ago", "", "1", new Date(now - 20 * DAY));
        publish("prathna", "2", "Five days ago", "", "1", new Date(now - 5 * DAY));
        publish("prathna", "3", "Yesterday", "", "0", new Date(now - DAY));
        publish("prathna", "4", "Today", "", "1", new Date(now));
        sync("PUSHUPDATE");
        MainActivity main = startMain("Prathna");
        ListView list = (ListView) main.findViewById(R.id.lstPrathna);
        Spinner byDate = (Spinner) main.findViewById(R.id.ddlByDate);
        // Position 0 shows only today's record, 1 only yesterday's, 2 adds five days ago and 3
        // adds twenty days ago. The loop runs from the last position down, so each setSelection
        // changes the selection from the one before.
        String[] expected = {"[Today]", "[Yesterday]", "[Yesterday, Five days ago]", "[Yesterday, Five days ago, Twenty days ago]"};
        for (int position = expected.length - 1; position >= 0; position--) {
            byDate.setSelection(position);
            settle(Duration.ZERO);
            assertEquals(expected[position], texts(list, R.id.txtPrathnaDesc).toString());
        }

        View today = row(list, 0);
        // Calls the listener directly; the started activity is a chooser wrapping the send intent
        // in EXTRA_INTENT.
        list.getOnItemLongClickListener().onItemLongClick(list, today, 0, list.getItemIdAtPosition(0));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Today", share.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is the prefix followed by the date shown on the row.
        assertEquals("Prathna Sabha- " + ((TextView) today.findViewById(R.id.txtPrathnaAppliedDate)).getText(),
                share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void classifiedsListAndItsImageOpensFullScreen() {
        publish("classified", "1", "With image", "http://localhost:9/ad.png", "0", new Date());
        // A non-URL value like "short" still leaves the image hidden. Row order is not asserted
        // here, so rows are found with indexOf.
        publish("classified", "2", "Without image", "short", "0", new Date());
        sync("PUSHUPDATE");
        MainActivity main = startMain("Classified");
        ListView list = (ListView) main.findViewById(R.id.lstClassified);
        List<String> shown = texts(list, R.id.txtClassifiedDesc);
        assertEquals(2, shown.size());
        View withImage = row(list, shown.indexOf("With image"));
        assertEquals(View.GONE, row(list, shown.indexOf("Without image")).findViewById(R.id.imgClassified).getVisibility());
        withImage.findViewById(R.id.imgClassified).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(fullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://localhost:9/ad.png", full.getStringExtra("imageurl"));
    }

    /** Binds the other of two rows into the view of the row showing text, as the list does when it recycles a view. */
    static View rebind(ListView list, int textId, String text) {
        int from = texts(list, textId).indexOf(text);
        // With two rows, 1 - from picks the other one, and passing the existing row as convertView
        // makes the adapter reuse that view. For from 0, position 1 is bound into row 0's view.
        return list.getAdapter().getView(1 - from, row(list, from), list);
    }

    @Test
    public void aRecycledRowShowsItsOwnRecordWhenItHasNoLanguage() {
        Date now = new Date();
        publish("news", "1", "News one", "http://localhost:9/one.png", "1", now);
        // The second record of each pair has no language and no image, so its row view must not
        // keep the first record's image or text.
        publish("news", "2", "News two", "", null, now);
        publish("prathna", "3", "<b>Prathna</b> three", "", "1", now);
        publish("prathna", "4", "Prathna four", "", null, now);
        publish("classified", "5", "Classified five", "http://localhost:9/ad.png", "0", now);
        publish("classified", "6", "Classified six", "", null, now);
        sync("PUSHUPDATE");
        MainActivity main = startMain(null);
        settle(Duration.ofSeconds(10));
        View news = rebind((ListView) main.findViewById(R.id.lstNews), R.id.txtDesc, "News one");
        assertEquals("News two", ((TextView) news.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.imgNews).getVisibility());

        main = startMain("Prathna");
        ListView prathnas = (ListView) main.findViewById(R.id.lstPrathna);
        // The HTML tags are rendered, not shown, so the row text is the plain "Prathna three".
        assertTrue("the markup is applied, not shown", texts(prathnas, R.id.txtPrathnaDesc).contains("Prathna three"));
        View prathna = rebind(prathnas, R.id.txtPrathnaDesc, "Prathna three");
        assertEquals("Prathna four", ((TextView) prathna.findViewById(R.id.txtPrathnaDesc)).getText().toString());

        main = startMain("Classified");
        View classified = rebind((ListView) main.findViewById(R.id.lstClassified), R.id.txtClassifiedDesc, "Classified five");
        assertEquals("Classified six", ((TextView) classified.findViewById(R.id.txtClassifiedDesc)).getText().toString());
        assertEquals(View.GONE, classified.findViewById(R.id.imgClassified).getVisibility());
    }

    @Test
    public void adminImageListShowsTheStoredImagesNewestFirst() {
        publish("images", "1", "Image one", "http://localhost:9/one.png", "0", new Date());
        publish("images", "2", "Image two", "http://localhost:9/two.png", "0", new Date());
        sync("PUSHUPDATE");
        MainActivity main = startMain(null);
        // This fragment is swapped in directly, since no action opens it.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new swaroopAdminListFragment()).commit();
        settle(Duration.ZERO);
        ListView list = (ListView) main.findViewById(R.id.lstClassified);
        assertEquals("[Image two, Image one]", texts(list, R.id.txtClassifiedDesc).toString());
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.GONE, main.findViewById(R.id.progressbarClassified).getVisibility());
    }
}
