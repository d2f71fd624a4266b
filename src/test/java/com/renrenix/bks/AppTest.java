/*
 * Base for the Robolectric tests. Before each test it empties the Firebase node modules, clears
 * the shared player and the admin flag, and makes media players report a 1000 ms track. Its
 * helpers publish records as the admin screen does, drain the main looper and background threads,
 * run services the app started, launch MainActivity and lay out list rows.
 */
package com.renrenix.bks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrenix.bks.data.CommonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Date;

/** Shared set-up: an empty database each test, and the host's part of running the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetHost() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no records from an earlier one.
        modules().removeValue();
        // These statics would otherwise carry a player or admin mode into the next test.
        SplashScreen.mp = null;
        MyApplication.isAdmin = false;
        // Every data source gets a 1000 ms duration and no preparation delay, so
        // MediaPlayer.create succeeds in tests.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static DatabaseReference modules() {
        return FirebaseDatabase.getInstance().getReference("modules");
    }

    /** Writes a record as the admin screen does. */
    static void publish(String module, String recordId, String desc, String imageURLs, String language, Date posted) {
        CommonObject record = new CommonObject();
        record._moduleFlag = module;
        record._recordId = recordId;
        record._orderBy = recordId;
        record._Desc = desc;
        // With order equal to the record id and flag new, the result matches what the admin screen
        // writes.
        record._flag = "new";
        record._imageURLs = imageURLs;
        record._language = language;
        record._postedDate = posted;
        CommonObject.createNewRecord(record, modules());
    }

    /** Lets queued work, delays and loader threads finish. */
    static void settle(Duration delay) {
        // Runs main-looper tasks due within delay. The 15 rounds of 20 ms sleeps and idles then
        // give background threads about 300 ms to post their results back.
        shadowOf(Looper.getMainLooper()).idleFor(delay);
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host's part: runs each service that the app asked to start. */
    void runStartedServices() {
        Intent service;
        // Each call takes the next queued start, so services started while this loop runs are run
        // too, every one with startId 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(BKSService.class, service).create().startCommand(0, 1);
        }
        settle(Duration.ZERO);
    }

    void sync(String action) {
        // Under Robolectric startService only records the intent; runStartedServices actually runs
        // it.
        app.startService(new Intent(app, BKSService.class).setAction(action));
        runStartedServices();
    }

    static MainActivity startMain(String action) {
        // A null action opens MainActivity as a plain launch does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(action)).setup().get();
        settle(Duration.ZERO);
        return main;
    }

    /** Draws one frame a second on, as the display does, so that animations move on. */
    static void drawFrame(Activity activity) {
        settle(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        // Drawing into a throwaway bitmap makes views run their draw code, so running animations
        // take their next step.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        settle(Duration.ZERO);
    }

    static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The list's rows, laid out. */
    static View row(ListView list, int position) {
        // A fixed 480 by 2000 layout makes the ListView create child views. getChildAt returns
        // null past the last child, which ListsTest uses to end its loops, and it indexes
        // children, which match adapter positions while the list is at the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    static ViewGroup root(Fragment fragment) {
        return (ViewGroup) fragment.getView();
    }
}
