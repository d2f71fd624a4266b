/*
 * Drives the launch flow and main screen through Robolectric: the splash hand-off, the navigation
 * drawer and its entries, the back key, launch actions, the About page, the first-run check and
 * the invite prompts. MainActivity is reached either from the intent the splash actually starts or
 * through startMain, and each check of what is showing goes through assertSection. That helper
 * compares the fragment's class and, for newsFragment, which serves both News and Videos, the
 * module it was opened with. The invite test depends on Utilities reacting differently to how many
 * times it has been called.
 */
package com.renrenix.bks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MainScreenTest extends AppTest {
    @Test
    public void splashPlaysTheAartiThenOpensNewsAndStartsTheSync() {
        // Built from the package manager's launcher intent, so the splash starts as it would from
        // the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        // The sound is already playing right after setup, before any time has passed;
        // SplashScreen.mp is a static player that the Aarti page test also reads.
        assertTrue(SplashScreen.mp.isPlaying());
        // The two settles bound the hand-off delay: after 2900 ms nothing has been started, and
        // 100 ms later the next activity has been started and the splash is finishing.
        settle(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        settle(Duration.ofMillis(100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());

        // The intent the splash started is fed into MainActivity unchanged, so the main screen
        // gets exactly what the splash passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(Duration.ZERO);
        assertSection(main, newsFragment.class, Utilities.enumModuleFlag.News);
        // Opening the main screen also starts BKSService with action PUSHUPDATE, the sync the test
        // name refers to.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(BKSService.class.getName(), sync.getComponent().getClassName());
        assertEquals("PUSHUPDATE", sync.getAction());
    }

    @Test
    public void splashWithTheIntroAndAartiOffOpensAtOnceInSilence() {
        // commit writes synchronously, so both flags are stored before the splash reads them
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("chkSplashscreen", false).putBoolean("chkPlayAarti", false).commit();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        settle(Duration.ZERO);
        // With the sound preference off the static player is expected never to be created, and the
        // intro being off lets the splash finish after a zero-length settle.
        assertNull(SplashScreen.mp);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void eachDrawerEntryOpensItsSectionAndClosesTheDrawer() {
        MainActivity main = startMain(null);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Ten menu items are asserted; the loop covers nine section entries, and exit is tried
        // after it because it finishes the activity instead of opening a section.
        assertEquals(10, nav.getMenu().size());
        // Each row is menu id, expected fragment class and, for newsFragment, the module it must
        // show; News is last, so the loop also proves switching back to the starting section
        // works.
        Object[][] entries = {
                {R.id.nav_prathna, prathnaFragment.class, null},
                {R.id.nav_aarti, AartiFragment.class, null},
                {R.id.nav_history, aboutBapa.class, null},
                {R.id.nav_images, SwipeGalleryFragment.class, null},
                {R.id.nav_videos, newsFragment.class, Utilities.enumModuleFlag.Videos},
                {R.id.nav_classified, classifiedFragment.class, null},
                {R.id.nav_settings, appPreferences.class, null},
                {R.id.nav_about, MainActivity.aboutProduct.class, null},
                {R.id.nav_news, newsFragment.class, Utilities.enumModuleFlag.News}};
        for (Object[] entry : entries) {
            // The drawer is reopened on every round because each selection closes it, and a frame
            // is drawn before checking that it is open.
            drawer.openDrawer(Gravity.LEFT);
            drawFrame(main);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            // performIdentifierAction runs the same selection handling a tap on the menu item
            // would.
            nav.getMenu().performIdentifierAction((Integer) entry[0], 0);
            drawFrame(main);
            assertSection(main, (Class<?>) entry[1], (Utilities.enumModuleFlag) entry[2]);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingNewsBeforeItsFirstLoadDelayKeepsTheNewSection() {
        MainActivity main = startMain(null);
        // The first load of News is delayed; leaving for another entry two seconds in and then
        // waiting ten more seconds checks that the late load does not switch the screen back to
        // News.
        settle(Duration.ofSeconds(2));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        drawFrame(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_prathna, 0);
        settle(Duration.ofSeconds(10));
        assertSection(main, prathnaFragment.class, null);
    }

    @Test
    public void backOpensAClosedDrawerAndLeavesFromAnOpenOne() {
        MainActivity main = startMain(null);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // With the drawer closed, the first back press opens it instead of leaving.
        main.onBackPressed();
        drawFrame(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
        // With the drawer open, back finishes the activity rather than only closing the drawer.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLaunchActionOpensItsSectionIgnoringCase() {
        // Mixed-case spellings show the match ignores case, and an unrecognised action falls back
        // to News.
        Object[][] actions = {
                {"prathna", prathnaFragment.class, null},
                {"Videos", newsFragment.class, Utilities.enumModuleFlag.Videos},
                {"IMAGES", SwipeGalleryFragment.class, null},
                {"Classified", classifiedFragment.class, null},
                {"News", newsFragment.class, Utilities.enumModuleFlag.News},
                {"unknown", newsFragment.class, Utilities.enumModuleFlag.News}};
        for (Object[] action : actions) {
            assertSection(startMain((String) action[0]), (Class<?>) action[1], (Utilities.enumModuleFlag) action[2]);
        }
    }

    @Test
    public void aboutShowsTheLikeButton() {
        MainActivity main = startMain(null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        settle(Duration.ZERO);
        assertEquals("Like", ((android.widget.Button) main.findViewById(R.id.likeView)).getText().toString());
    }

    @Test
    public void launchKindFollowsTheStoredVersionCode() {
        // With nothing stored the first call reports FIRST_TIME and the second NORMAL, so the call
        // itself records the version it saw.
        assertEquals(MainActivity.AppStart.FIRST_TIME, MainActivity.checkAppStart(app));
        assertEquals(MainActivity.AppStart.NORMAL, MainActivity.checkAppStart(app));
        // The first argument is the current code and the second the stored one: -1 stored gives
        // FIRST_TIME, a lower stored code (2 under 3) gives FIRST_TIME_VERSION, and an equal or
        // higher one (3 or 4) gives NORMAL.
        assertEquals(MainActivity.AppStart.FIRST_TIME, MainActivity.checkAppStart(3, -1));
        assertEquals(MainActivity.AppStart.FIRST_TIME_VERSION, MainActivity.checkAppStart(3, 2));
        assertEquals(MainActivity.AppStart.NORMAL, MainActivity.checkAppStart(3, 4));
        assertEquals(MainActivity.AppStart.NORMAL, MainActivity.checkAppStart(3, 3));
    }

    @Test
    public void invitePromptsOpenOnTheirCounts() {
        Activity activity = startMain(null);
        // Drains anything startMain launched, so the loop only sees starts caused by the two
        // prompt calls.
        shadowOf(activity).getNextStartedActivity();
        // Over twenty calls askForInvite starts an activity only on calls 9 and 19, and
        // askForInviteFirstTime only on call 5, which must be InviteFriendsActivity.
        for (int call = 1; call <= 20; call++) {
            Utilities.askForInvite(activity);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("askForInvite call " + call, call == 9 || call == 19, started != null);
            Utilities.askForInviteFirstTime(activity);
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals("askForInviteFirstTime call " + call, call == 5, started != null);
            if (started != null) {
                assertEquals(InviteFriendsActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    /**
     * A non-null module is only valid when expected is newsFragment, because of the cast; the
     * fragment's mCurrentModuleId must equal the enum's ordinal, e.g. Videos.ordinal() for the
     * Videos entry.
     */
    static void assertSection(MainActivity main, Class<?> expected, Utilities.enumModuleFlag module) {
        Fragment section = section(main);
        assertEquals(expected, section.getClass());
        if (module != null) {
            assertEquals(module.ordinal(), ((newsFragment) section).mCurrentModuleId);
        }
    }
}
