package com.cyvelor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    @Test
    public void launcherStartsOnItsProgressView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(screen instanceof Starter);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.processingView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.inputView).getVisibility());
    }
}
