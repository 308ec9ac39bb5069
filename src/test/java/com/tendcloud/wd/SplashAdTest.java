/*
 * Robolectric checks of SplashAdActivity, which picks its ad from the splashAd_id meta-data. With
 * the id the test setup leaves, it shows a splash ad and tells Unity. With the value L*native_id,
 * it shows a native ad with a countdown. Without an id, it goes straight on. Each path ends in
 * starting UWD and finishing the splash, which assertOpenedUWD checks.
 */
package com.tendcloud.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.wd.vivo.SplashAdActivity;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

/** The splash screen by splashAd_id. */
public class SplashAdTest extends AppTestBase {

    /**
     * The outcome every path shares: the next started intent targets UWD and the splash activity
     * is finishing.
     */
    private static void assertOpenedUWD(Activity splash) {
        assertEquals(UWD.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdIsShownThenUWDOpens() {
        grantAllPermissions();
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        boolean sentToUnity = false;
        // The message to Unity appears in the log under tag Unity; the loop only asks whether any
        // logged line holds SDKManager.onShowMsg(-1_true).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sentToUnity |= item.msg.contains("SDKManager.onShowMsg(-1_true)");
        }
        assertTrue(sentToUnity);
        // Nothing has started yet; 3000 ms of idling lets the splash run out, and then UWD opens.
        assertNull(shadowOf(app()).getNextStartedActivity());
        idle(3000);
        assertOpenedUWD(splash);
    }

    @Test
    public void nativeAdIsShownWithACountdownThenUWDOpens() {
        // The L*native_id value makes the activity load a native ad instead of a splash ad.
        metaData().putString("splashAd_id", "L*native_id");
        grantAllPermissions();
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // After 1100 ms, the native layout is visible with the ad's description, and the timer
        // reads 3 秒.
        idle(1100);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.app_layout).getVisibility());
        assertEquals("原生广告", ((TextView) splash.findViewById(R.id.app_desc_view)).getText().toString());
        assertEquals("3 秒", ((TextView) splash.findViewById(R.id.tv_timer)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // 4000 ms more runs the countdown out and opens UWD.
        idle(4000);
        assertOpenedUWD(splash);
    }

    @Test
    public void emptyNativeAdAnswerOpensUWD() throws Exception {
        metaData().putString("splashAd_id", "L*native_id");
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        String[] permissions = WdManager.$().getPermissionsArrays();
        // Permissions are granted only after the build; the test then replays an all-zero answer,
        // meaning all granted, with request code 0, to move the activity on to loading.
        grantAllPermissions();
        splash.onRequestPermissionsResult(0, permissions, new int[permissions.length]);
        // Reflection reaches the private loader and the listener it was given, so the test can
        // deliver an empty ad list itself.
        Field loader = SplashAdActivity.class.getDeclaredField("mVivoNativeAd");
        loader.setAccessible(true);
        Field listener = VivoNativeAd.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((NativeAdListener) listener.get(loader.get(splash))).onADLoaded(Collections.<NativeResponse>emptyList());
        // An empty list counts as no ad, and UWD opens at once.
        assertOpenedUWD(splash);
    }

    @Test
    public void withoutSplashAdIdUWDOpensAtOnce() {
        // With splashAd_id removed, UWD opens during setup with no idling.
        metaData().remove("splashAd_id");
        grantAllPermissions();
        assertOpenedUWD(Robolectric.buildActivity(SplashAdActivity.class).setup().get());
    }
}
