/*
 * Robolectric tests drive the app's screens (Splash, MainActivity, loading, street, home) and
 * check which activity each one starts, and when, using intents the shadow records. setUp resets
 * the static link and pauses frame drawing through Start, so simulated time moves only when a test
 * calls Start.tick or the after helper. A test that opens Splash first points Splash.settings_url
 * at a settings server process, at an in-process HttpServer, or at a free port where nothing
 * listens, which forces the error path. after consumes recorded intents, so repeated calls split
 * one wait into windows to pin down a start time.
 */
package com.garmelin.game.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set only by tests that start a settings server process; it stays null otherwise, which is
     * why tearDown checks it before destroying.
     */
    private Process server;

    @Before
    public void setUp() {
        // custom_link is static and outlives each test, so without this reset one test's link
        // would leak into the next, for example into the loading test that expects the notice to
        // stay hidden.
        Splash.custom_link = "";
        Start.device();
    }

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens Splash and runs the device until Volley's threads have delivered the server's answer or error. */
    private static Splash splash() throws InterruptedException {
        Splash splash = open(Splash.class);
        // Loops at most 1000 times at 10 ms each, about ten seconds of real sleep plus the same
        // looper time. It stops once a "TAG" log starting with "JSON" appears; if none appears it
        // returns anyway and the caller's assertions decide.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("TAG").stream().noneMatch(l -> l.msg.startsWith("JSON")); i++) {
            Start.tick(10);
        }
        return splash;
    }

    /**
     * idleFor runs every main-looper task due within ms. getNextStartedActivity removes the intent
     * it returns, so a second call sees only starts made since the first, and null means nothing
     * started in that window.
     */
    private static Intent after(Activity screen, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static Intent tapOnMenu(int view) {
        MainActivity menu = open(MainActivity.class);
        menu.findViewById(view).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertCustomTab(String url, Intent tab) {
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        // The -1 default makes a missing title-visibility extra fail rather than match.
        assertEquals(CustomTabsIntent.NO_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1));
        assertTrue(tab.getBooleanExtra(CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING, false));
    }

    @Test
    public void splashKeepsTheServersLinkForThisPackageAndOpensTheMenuThreeSecondsLater() throws Exception {
        server = Start.server("stubs/settings.properties");
        Splash splash = splash();
        assertNotNull(splash.findViewById(R.id.loading).getAnimation());
        assertEquals("https://offer.example/promo", Splash.custom_link);
        // Nothing after 2500 ms and the menu in the next 500 ms places the start between 2500 and
        // 3000 ms after the answer.
        assertNull(after(splash, 2500));
        assertOpens(MainActivity.class, after(splash, 500));
    }

    @Test
    public void splashOpensTheMenuTwoSecondsAfterAnErrorAndFinishes() throws Exception {
        // freePort closes its socket before returning, so nothing listens there and the request
        // fails.
        Start.pointAt(Start.freePort());
        Splash splash = splash();
        assertNull(after(splash, 1900));
        assertOpens(MainActivity.class, after(splash, 100));
        assertEquals("", Splash.custom_link);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheMenuWhenThePackageHasNoLink() throws Exception {
        // An empty file lists no package, so the server answers an empty custom_link.
        File none = File.createTempFile("settings", ".properties");
        none.deleteOnExit();
        server = Start.server(none.getPath());
        Splash splash = splash();
        assertOpens(MainActivity.class, after(splash, 2000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheMenuWhenTheAnswerHasNoLinkField() throws Exception {
        // Port 0 takes any free port; the declared length 2 matches the two bytes of "{}".
        HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        answer.start();
        Start.pointAt(answer.getAddress().getPort());
        try {
            assertOpens(MainActivity.class, after(splash(), 2000));
        } finally {
            // Stopping in finally frees the server even when the assertion fails.
            answer.stop(0);
        }
    }

    @Test
    public void privacyOpensThePolicyInACustomTab() {
        assertCustomTab("https://policy.example/privacy.html", tapOnMenu(R.id.privacy));
    }

    @Test
    public void termsOpenTheTermsInACustomTab() {
        assertCustomTab("https://policy.example/terms.html", tapOnMenu(R.id.terms));
    }

    @Test
    public void startOpensLoading() {
        assertOpens(loading.class, tapOnMenu(R.id.start));
    }

    @Test
    public void loadingWithALinkShowsTheNoticeOpensTheLinkAndThenStreet() {
        // Set before the screen opens, because this test expects a link to be in place when
        // loading is created.
        Splash.custom_link = "https://offer.example/promo";
        loading screen = open(loading.class);
        assertTrue(screen.findViewById(R.id.textView).isShown());
        // The tab opens between 1900 and 2000 ms, and street opens between 19800 and 20000 ms
        // after the screen was created.
        assertNull(after(screen, 1900));
        Intent tab = after(screen, 100);
        assertCustomTab(Splash.custom_link, tab);
        assertEquals(Color.parseColor("#6ccbff"), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertNull(after(screen, 17900));
        assertOpens(street.class, after(screen, 100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingWithoutALinkKeepsTheNoticeHiddenAndOpensStreetAfterFiveSeconds() {
        loading screen = open(loading.class);
        assertFalse(screen.findViewById(R.id.textView).isShown());
        // 4900 ms with nothing, then 100 more, puts the street start at the 5000 ms mark.
        assertNull(after(screen, 4900));
        assertOpens(street.class, after(screen, 100));
    }

    @Test
    public void streetsFingerPulsesAndOpensHome() {
        street screen = open(street.class);
        View finger = screen.findViewById(R.id.finger);
        assertNotNull(finger.getAnimation());
        finger.performClick();
        assertOpens(home.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeTakesItsBackgroundAfterThreeSecondsAndATapTurnsIt() {
        home screen = open(home.class);
        View lay = screen.findViewById(R.id.lay);
        after(screen, 2900);
        assertNull(lay.getBackground());
        after(screen, 100);
        // getCreatedFromResId tells which drawable resource the background was built from, here
        // the one set at 3000 ms.
        assertEquals(R.drawable.home, shadowOf(lay.getBackground()).getCreatedFromResId());
        lay.performClick();
        assertEquals(R.drawable.seet, shadowOf(lay.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backOnHomeOpensLoadingAndFinishes() {
        home screen = open(home.class);
        screen.onBackPressed();
        assertOpens(loading.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backDoesNothingOnSplashTheMenuAndStreet() throws Exception {
        // Splash needs a settings URL; the closed port makes it fail fast, and back is pressed
        // before the two-second delay after the error has passed.
        Start.pointAt(Start.freePort());
        for (Activity screen : new Activity[] {splash(), open(MainActivity.class), open(street.class)}) {
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
