/*
 * Robolectric checks of how the app starts. With every permission granted, USplashActivity inits
 * the ad SDK, then about two seconds later starts SplashAdActivity and finishes. If a permission
 * is denied, it opens this app's details page in Settings instead. A relaunch that only brought
 * the task forward finishes at once. The last test checks that Main2Activity fills its content
 * frame.
 */
package com.tendcloud.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.tendcloud.wd.vivo.Main2Activity;
import com.tendcloud.wd.vivo.SplashAdActivity;
import com.tendcloud.wd.vivo.USplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Launch and Main2Activity. */
public class LaunchTest extends AppTestBase {

    @Test
    public void grantedLaunchOpensSplashAdAfterTwoSecondsOnlyTheFirstTime() {
        // With every permission granted before the build, setup() alone is enough for the ad SDK
        // to be initialised, as the next assertion checks.
        grantAllPermissions();
        Activity first = Robolectric.buildActivity(USplashActivity.class).setup().get();
        assertTrue(WdManager.$().hasInitAdSDK());
        // 1900 ms after setup, nothing has been started yet.
        idle(1900);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // 200 ms more, 2100 in all, passes the wait: SplashAdActivity is started and the launcher
        // finishes itself.
        idle(200);
        assertEquals(SplashAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second launch starts SplashAdActivity with no idling at all, so the wait happens only
        // on the first launch.
        Activity second = Robolectric.buildActivity(USplashActivity.class).setup().get();
        assertEquals(SplashAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void deniedPermissionOpensTheAppSettings() {
        // No permissions are granted here, so setup() makes the activity ask for them, and the
        // shadow keeps that request for the test to answer.
        Activity activity = Robolectric.buildActivity(USplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array holds zeros, which is PERMISSION_GRANTED, so only the second permission
        // is denied; that single denial is enough to leave for Settings.
        int[] results = new int[request.requestedPermissions.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI for this app, so Settings opens this app's own details page.
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broughtToFrontRelaunchJustFinishes() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, the launcher is expected to finish without SDK init
        // and without asking for permissions.
        Intent relaunch = new Intent(app(), USplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity activity = Robolectric.buildActivity(USplashActivity.class, relaunch).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(WdManager.$().hasInitAdSDK());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void main2ActivityShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One child in android.R.id.content means a single layout was placed there.
        assertEquals(1, content.getChildCount());
    }
}
