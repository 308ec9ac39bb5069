package com.tendcloud.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tendcloud.wd.grant.PermissionsManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs a test in the app as the manifest joins it (Robolectric plays Android), and drops the SDK's
 * singletons afterwards so that the next test's Application starts a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void dropSingletons() throws Exception {
        // Both are lazy statics. Without clearing them, the next test's Application would reuse
        // objects built for the previous one.
        for (Field field : new Field[]{WdManager.class.getDeclaredField("sBase"),
                PermissionsManager.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantAllPermissions() {
        // Grants exactly the list Base asks for, so a later check finds none missing.
        shadowOf(app()).grantPermissions(WdManager.$().getPermissionsArrays());
    }

    /** The app's manifest meta-data, as the package manager answers it. */
    protected static Bundle metaData() {
        // A mutable Bundle, so a test can add or change meta-data before the SDK reads it.
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock, running work due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
