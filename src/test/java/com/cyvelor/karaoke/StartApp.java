/*
 * Launches the app's launcher activity under Robolectric against a freshly started BackendServer.
 * It then follows each activity the current screen starts until none comes within 5000 ms, and
 * runs the main looper for two seconds. Finally it writes a screenshot of the screen it reached
 * and prints that screen's class name and texts. The server is stopped in the finally block
 * whatever step fails.
 */
package com.cyvelor.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.BackendServer;

/**
 * The app's start under Robolectric (README): launches the manifest's launcher activity against the
 * backend replacement, follows the screens it opens by itself, leaves target/screen.png and prints
 * the texts of the screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppRun.startServer();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Intent next;
            // Each started intent is launched and becomes the screen, so screen ends as the last
            // activity opened. A null from nextStarted after its 5000 ms wait ends the chain.
            while ((next = AppRun.nextStarted(5000)) != null) {
                screen = AppRun.launch(next);
            }
            // The screen's own delayed work (image batches, the coin refresh) runs on the looper's
            // clock, which moves here only when told: let it follow real time for two seconds.
            for (int i = 0; i < 40; i++) {
                // Forty rounds of idleFor(50 ms) move the looper clock 40 × 50 = 2000 ms, the two
                // seconds the comment above names. Each round is followed by AppRun.settle(50).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                AppRun.settle(50);
            }
            AppRun.screenshot(screen, "target/screen.png");
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/screen.png)");
            for (String text : AppRun.texts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            // Runs even when a launch, the screenshot or printing throws.
            server.stop();
        }
    }
}
