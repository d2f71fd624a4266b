/*
 * Exercises the content pages reached from the drawer and the full-screen image viewer. open
 * starts MainActivity and selects one drawer entry; the tests here and in SettingsTest use it to
 * land on a page before reading its widgets. The slideshow test fills the image store through
 * publish and sync, then moves JazzyViewPager with fake drags and reads each page's scale. The
 * full-image test writes a PNG into the cache directory and sends ScaleImageView synthetic touches
 * built by pinch and drag, reading the outcome back from the image matrix through scale and
 * translateX.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrenix.bks.widgets.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

public class PagesTest extends AppTest {
    static MainActivity open(int entry) {
        MainActivity main = startMain(null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        // The zero-length settle after selecting lets the page come up, so callers can look up its
        // views as soon as open returns.
        settle(Duration.ZERO);
        return main;
    }

    @Test
    public void aartiShowsItsTextAndTheButtonPlaysAndStops() {
        MainActivity main = open(R.id.nav_aarti);
        TextView text = (TextView) main.findViewById(R.id.txtAarti);
        assertEquals(main.getString(R.string.aarti), text.getText().toString());
        // The text must be drawn in a custom typeface, not the default one.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        Button button = (Button) main.findViewById(R.id.btnAarti);
        assertEquals("Play", button.getText().toString());
        // Each click toggles the shared SplashScreen.mp player and flips the label between Play
        // and Stop.
        button.performClick();
        assertTrue(SplashScreen.mp.isPlaying());
        assertEquals("Stop", button.getText().toString());
        button.performClick();
        assertFalse(SplashScreen.mp.isPlaying());
        assertEquals("Play", button.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void historySwitchesTextsKeepsTheLanguageChosenAndTheBarSetsTheSizeInPixels() {
        // Under xhdpi the density is 2, so a size in pixels is twice its size in sp; the
        // assertions below therefore show the bar works in pixels.
        MainActivity main = open(R.id.nav_history);
        TextView text = (TextView) main.findViewById(R.id.txtAboutBapa);
        assertEquals(main.getString(R.string.about_bapa), text.getText().toString());
        ((Spinner) main.findViewById(R.id.spinnerAbout)).setSelection(1);
        // Selecting spinner item 1 swaps the text for the second history text once the change has
        // been handled.
        settle(Duration.ZERO);
        assertEquals(main.getString(R.string.about_Panditji), text.getText().toString());

        SeekBar bar = (SeekBar) main.findViewById(R.id.seekbarFontSize);
        // The bar starts at the text size in pixels cut to an int, and raising it by 10 sets the
        // text size to exactly the new progress in pixels.
        assertEquals((int) text.getTextSize(), bar.getProgress());
        bar.setProgress(bar.getProgress() + 10);
        assertEquals(bar.getProgress(), text.getTextSize(), 0.01);

        // With the default-language flag off, reopening the page shows the English text, so the
        // preference is read each time the page is built.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("chkDefaultLanguage", false).commit();
        text = (TextView) open(R.id.nav_history).findViewById(R.id.txtAboutBapa);
        assertEquals(main.getString(R.string.about_bapa_english), text.getText().toString());
    }

    @Test
    public void slideshowPagesThroughTheStoredImagesWithItsEffect() {
        // Image records with ids 1 to 3 are published, and one PUSHUPDATE sync brings them into
        // the local store read by the page.
        for (int id = 1; id <= 3; id++) publish("images", "" + id, "Image", "http://localhost:9/" + id + ".png", "0", new Date());
        sync("PUSHUPDATE");
        MainActivity main = open(R.id.nav_images);
        // imagecollection lists the stored images by id from highest to lowest: 3, 2, 1.
        assertEquals("[http://localhost:9/3.png, http://localhost:9/2.png, http://localhost:9/1.png]",
                Arrays.toString(imagecollection.getImages()));
        JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // The first page is found before dragging, while it still sits at left 0.
        View first = pageAt(pager, 0);
        // A quarter-width drag under the Standard effect leaves the page scale at 1, so that
        // effect does not scale pages.
        pager.beginFakeDrag();
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(1f, first.getScaleX(), 0.001);
        // Under ZoomIn a second quarter brings the drag to half a page width, and both the
        // outgoing and the incoming page then show a scale of 0.75.
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(0.75f, first.getScaleX(), 0.01);
        assertEquals(0.75f, pageAt(pager, 1).getScaleX(), 0.01);
        pager.endFakeDrag();
        // Without smooth scrolling the pager jumps straight to the last of the three pages.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Finds the child whose left edge is position times the pager width, e.g. page 1 at left equal
     * to one width, and throws when no such child exists.
     */
    static View pageAt(JazzyViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // isViewFromObject(child, child) keeps only children the adapter treats as its own
            // page views.
            if (pager.getAdapter().isViewFromObject(child, child) && child.getLeft() == position * pager.getWidth()) return child;
        }
        throw new AssertionError("no page at " + position);
    }

    @Test
    public void fullImageZoomsUnderAPinchUpToFourTimesAndPans() throws Exception {
        File file = new File(app.getCacheDir(), "full.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 200×100 bitmap has a 2:1 shape, so the fitted scale is the smaller of width/200
            // and height/100.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fullImageActivity screen = Robolectric.buildActivity(fullImageActivity.class,
                new Intent().putExtra("imageurl", "file://" + file.getPath())).setup().get();
        ScaleImageView image = (ScaleImageView) screen.findViewById(R.id.full_image_view);
        // The image arrives later; the loop settles 50 ms at a time, at most 100 times, until the
        // drawable reports its 200-pixel intrinsic width.
        for (int i = 0; i < 100 && image.getDrawable().getIntrinsicWidth() != 200; i++) settle(Duration.ofMillis(50));
        float fitted = scale(image);
        assertEquals(Math.min(image.getWidth() / 200f, image.getHeight() / 100f), fitted, 0.01);

        // Doubling the finger span from 200 to 400 must zoom by more than 1.5 times the fitted
        // scale but stay under 4 times.
        pinch(image, 200, 400);
        assertTrue(scale(image) > fitted * 1.5f && scale(image) < fitted * 4);
        // Two further pinches from 100 to 600 would overshoot, so landing exactly on 4 times the
        // fitted scale shows the upper cap.
        pinch(image, 100, 600);
        pinch(image, 100, 600);
        assertEquals(fitted * 4, scale(image), 0.001);
        // Once zoomed, a single-finger drag of 30 pixels moves the horizontal translation by 30,
        // within half a pixel.
        float before = translateX(image);
        drag(image, 30);
        assertEquals(before + 30, translateX(image), 0.5);
        // Two reverse pinches return the scale to the fitted value and no lower, which is the
        // lower bound.
        pinch(image, 600, 100);
        pinch(image, 600, 100);
        assertEquals(fitted, scale(image), 0.001);

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads MSCALE_X from the 9 values of the view's current image matrix.
     */
    static float scale(ScaleImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Reads MTRANS_X, the horizontal offset, from the same matrix values.
     */
    static float translateX(ScaleImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** Two fingers about the view's centre, from one span to another, in small steps. */
    static void pinch(View view, float fromSpan, float toSpan) {
        // Both fingers sit on a horizontal line through the centre, half the span to each side.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Pointer 0 keeps the default id 0 and pointer 1 is given id 1, so the two stay
        // distinguishable across events.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            // The span moves linearly over 11 events 20 ms apart; from 200 to 400, step 5 gives
            // 300.
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = cx - span / 2;
            coords[1].x = cx + span / 2;
            coords[0].y = coords[1].y = cy;
            // Step 0 sends ACTION_POINTER_DOWN for index 1; every later step sends ACTION_MOVE
            // carrying both pointers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // A one-pointer ACTION_DOWN goes first, since a second pointer can only go down after
            // a first is already down.
            if (step == 0) view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Pointer 1 lifts at 220 ms and ACTION_UP follows at 240 ms, ending the gesture so the
        // next pinch starts from nothing down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props,
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, cx, cy, 0));
    }

    /**
     * One finger goes down at the centre, moves dx horizontally and lifts, with events 20 ms
     * apart.
     */
    static void drag(View view, float dx) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
