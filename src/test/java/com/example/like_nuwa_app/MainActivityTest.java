/*
 * Checks the manifest wiring under Robolectric. The application id is co.pelvarel.nuwa.app, while
 * MainActivity lives in com.example.like_nuwa_app. The launcher intent resolves to MainActivity,
 * and setup carries the activity through create, start and resume without throwing.
 */
package com.example.like_nuwa_app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchIntentStartsMainActivity() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("co.pelvarel.nuwa.app", app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
    }
}
