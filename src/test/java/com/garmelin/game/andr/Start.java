package com.garmelin.game.andr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/**
 * The start: plays the device under Robolectric, the app's host here. It runs the stand-in settings server
 * (stubs/), makes the launcher activity from the manifest's launcher intent, then makes each activity that
 * the app starts, printing each screen as it opens. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs stubs/SettingsServer.java with FILE on a free port of 127.0.0.1, and points Splash at it. */
    static Process server(String file) throws Exception {
        int port = freePort();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/SettingsServer.java", "" + port, file)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/settings-server.log"))).start();
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        pointAt(port);
        return server;
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void pointAt(int port) {
        Splash.settings_url = "http://127.0.0.1:" + port + "/analytics/get_settings.php?pkg=";
    }

    /**
     * This device has no browser of custom tabs, and draws its frames as its clock goes on
     * (Robolectric's own frames would move the clock while Volley's answer waits).
     */
    static Application device() {
        ShadowChoreographer.setPaused(true);
        return RuntimeEnvironment.getApplication();
    }

    /** Lets MS pass, for the app's threads and for its main looper alike. */
    static void tick(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        Process server = server("stubs/settings.properties");
        Application app = device();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long start = SystemClock.uptimeMillis();
        try {
            while (SystemClock.uptimeMillis() - start < 6000) {
                if (intent != null) {
                    String name = intent.getComponent().getClassName();
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                    System.out.println(SystemClock.uptimeMillis() - start + " ms: " + name + " opens; custom_link \"" + Splash.custom_link + "\"");
                }
                tick(100);
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.destroy();
        }
    }
}
