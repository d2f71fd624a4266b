/*
 * A single test used as a launcher rather than a check. With no action it starts the launcher
 * activity, waits three seconds and takes the activity that one started next. With an action it
 * builds the MainActivity intent directly. It then runs the services the app started, lets eleven
 * seconds pass, saves the screen before and after opening the drawer, and prints the shown section
 * and every visible text.
 */
package com.renrenix.bks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host: run it with
 * `mvn -q test -Dtest=LaunchApp`, or add `-Daction=Prathna` (News, Videos, Images, Classified) to
 * open MainActivity as a notification does. Writes target/screen.png and target/screen-drawer.png
 * and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
    @Test
    public void launch() throws Exception {
        String action = System.getProperty("action", "");
        Intent intent;
        if (action.isEmpty()) {
            Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Lets the launcher activity's delayed work run, so the activity it starts next is
            // recorded.
            settle(Duration.ofSeconds(3));
            intent = shadowOf(splash).getNextStartedActivity();
        } else {
            intent = new Intent(app, MainActivity.class).setAction(action);
        }
        Activity main = start(intent);
        // Runs the services MainActivity started, so their downloads fill the tables before the
        // screenshot.
        runStartedServices();
        // Eleven seconds lets delayed loading and animations finish.
        settle(Duration.ofSeconds(11));
        save(main, "target/screen.png");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        save(main, "target/screen-drawer.png");
        System.out.println("section: " + section((MainActivity) main).getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
        System.out.println("Screens written to target/screen.png and target/screen-drawer.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Loads the activity class by name, so whichever activity the launcher started can be
        // built.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void save(Activity activity, String path) throws Exception {
        drawFrame(activity);
        View screen = activity.getWindow().getDecorView();
        // drawFrame has already drawn once to move animations on; this second draw is the one
        // saved.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Skips views that are not VISIBLE, together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
