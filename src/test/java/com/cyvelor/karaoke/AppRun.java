/*
 * Static helpers that tests use to run the whole app under Robolectric. They start the stub
 * backend, reset static state between tests, pump the main looper while real background threads
 * work, catch and launch started activities, and read or draw what the screen shows. All waiting
 * is wall-clock polling, bounded by the millisecond limits callers pass.
 */
package com.cyvelor.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import com.cyvelor.karaoke.db.DownloadDbHelper;
import com.cyvelor.karaoke.db.KaraokeDbHelper;

/**
 * Test helper: runs the app the way it joins itself, against the backend replacement in stubs/.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts a fresh backend replacement on a free port and points the app at it. */
    public static BackendServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs do not collide, and the actual
        // address comes back through baseUrl.
        BackendServer server = BackendServer.start(0);
        System.setProperty("karaoke.baseUrl", server.baseUrl());
        return server;
    }

    /**
     * The app keeps its database helpers, and the support library its broadcast manager, in static
     * fields that outlast a Robolectric test: this makes the next start a fresh install, with no
     * receivers left by the screens of earlier tests.
     */
    public static void freshInstall() {
        ReflectionHelpers.setStaticField(KaraokeDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper while background work (Volley, AsyncTask) goes on, for the given time. */
    public static void settle(long millis) {
        // The loop body runs at least once, so settle(0) still drains the main looper.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives time to the Volley and AsyncTask threads, whose results
                // are posted to the looper and run on the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle after the deadline runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity, and returns that intent (null after the timeout). */
    public static Intent nextStarted(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The timeout is checked after polling, so an intent already queued is returned even
            // with a timeout of 0.
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            settle(20);
        }
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible, and
        // settle then lets its first loads land.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(50);
        return controller.get();
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so children of a hidden layout are
        // never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, so 480 by 800 is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        try {
            // PNG is lossless, so the quality of 100 has no effect, and the finally block closes
            // the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
