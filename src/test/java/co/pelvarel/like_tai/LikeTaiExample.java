/*
 * Asserts nothing; only the printed log shows the outcome.
 */
package co.pelvarel.like_tai;

import android.content.Context;
import android.content.Intent;

import com.example.like_nuwa_app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launches the app, attaches the plugin, records one phrase and prints what reaches Dart. */
@RunWith(RobolectricTestRunner.class)
public class LikeTaiExample {
    @Test
    public void recordOnePhrase() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        System.out.println("Started " + launch.getComponent().getClassName());

        DartSide dart = new DartSide();
        DartSide.speak(500);
        dart.record("phrase-1", "my-app-id");
        // 2000 ms covers 500 ms of tone plus ten silent 100 ms chunks, so end of speech fires at
        // 1500 ms.
        DartSide.run(2000);
    }
}
