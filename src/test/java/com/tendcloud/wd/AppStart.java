package com.tendcloud.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: launches the app as Android does, from the manifest's launcher activity, and follows
 * each activity that it opens. Android is played by Robolectric; the user's only part is granting
 * the permissions that an activity asks for. Logcat lines print through robolectric.logging.
 * Kept out of the default test run; run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, in which case the loop does nothing.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            System.out.println("== opened " + intent.getComponent().getClassName());
            // asSubclass fails at once if the component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, as a real launch would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Only the last request of this activity is answered.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                System.out.println("== the user grants " + Arrays.toString(request.requestedPermissions));
                // The grant is recorded before the result, so checkSelfPermission in the callback
                // sees it.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Delivered as the system would, with every result granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Ten seconds of main-looper time let posted and delayed work run, such as a timed
            // switch of activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The run ends once an idle leaves no new activity of this app.
            intent = null;
            // Drains every started intent, keeping the first one of this package, so the queue is
            // empty for the next turn.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Android's own screens (the permission dialog) are the user's part, played above.
                if (intent == null && started.getComponent() != null
                        && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    intent = started;
                }
            }
        }
    }
}
