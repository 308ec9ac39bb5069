/*
 * Each test starts a local config server on the port taken from WdUtils.configUrl and builds the
 * game activity UWD. It then calls init and show methods on the SDK cast to WdWrapper and inspects
 * its per-placement maps mBMap, mIMap, mOMap and mRMap. Config arrives off the main thread, so
 * awaitConfig polls each wrapper's private canShow flag before any show. The shared Recorder turns
 * every listener callback into text: onShowMsg goes to messages, all others to events. Assertions
 * compare whole ordered lists.
 */
package com.tendcloud.wd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.tendcloud.wd.AppTestBase;
import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.ad.AdWrapper;
import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WInterstitial2AdListener;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.util.WdUtils;
import com.tendcloud.wd.vivo.RewardManager;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import configservice.ConfigServer;

/**
 * The ads and their clean-up as the game calls them through WdManager.$(), in the game's
 * activity, with each placement's config from the config service stand-in
 * (stubs/config-service), where player_paid has a limit of 3, player_free is free with a limit of
 * 2, player_free_default is free with -2.
 */
public class AdsTest extends AppTestBase {

    /**
     * A new server per test, stopped in stopConfigService after it.
     */
    private HttpServer configService;
    /**
     * Kept so a test can drive the game through pause, stop and destroy.
     */
    private ActivityController<UWD> gameController;
    private UWD game;
    /**
     * onShowMsg entries in the form success,param,msg.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Every other callback, such as ready, show 2 or click true 3.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void startConfigServiceAndGame() throws Exception {
        // The port comes from WdUtils.configUrl so the SDK's requests reach this server; the data
        // file path is relative to the working directory.
        configService = ConfigServer.start(new URL(WdUtils.configUrl).getPort(), Paths.get("stubs/config-service/placements.properties"));
        gameController = Robolectric.buildActivity(UWD.class).setup();
        game = gameController.get();
    }

    @After
    public void stopConfigService() {
        // stop(0) closes the server without waiting for open exchanges.
        configService.stop(0);
    }

    private static WdWrapper sdk() {
        // The cast exposes the WdWrapper maps and methods the tests read.
        return (WdWrapper) WdManager.$();
    }

    /** Waits for the placement's config fetch, then runs what the ad posted meanwhile. */
    private static void awaitConfig(AdWrapper<?> wrapper) throws Exception {
        // canShow is private to AdWrapper; reflection reads it as the sign that the config fetch
        // has ended.
        Field canShow = AdWrapper.class.getDeclaredField("canShow");
        canShow.setAccessible(true);
        // A 10 s deadline, polled every 10 ms, fails the test instead of hanging if the fetch
        // never ends.
        long end = System.currentTimeMillis() + 10000;
        while (!canShow.getBoolean(wrapper)) {
            assertTrue("config fetch did not end", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // idle(0) then runs work the ad posted to the main looper while the test waited, such as
        // the ready callback.
        idle(0);
    }

    private ViewGroup bannerContainer() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The banner container is taken to be the decor view's last child.
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void bannerShowsInTheDecorViewUntilTheDailyLimit() throws Exception {
        // The banner placement is stored in mBMap under its ad id.
        sdk().initBanner(game, "banner_id", "player_paid", 5, 1, recorder);
        awaitConfig(sdk().mBMap.get("banner_id"));
        ViewGroup container = bannerContainer();
        // The container is pinned to the top centre.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);

        View shown = null;
        // Each of the three allowed shows replaces the banner with a new view, so the container
        // always holds exactly one child.
        for (int show = 1; show <= 3; show++) {
            sdk().showBanner();
            idle(0);
            assertEquals(1, container.getChildCount());
            assertNotSame(shown, container.getChildAt(0));
            shown = container.getChildAt(0);
        }
        sdk().showBanner();
        idle(0);
        assertSame("the fourth show of the day is refused", shown, container.getChildAt(0));

        // closeBanner empties the container; onBannerDestroy then removes the placement from
        // mBMap.
        sdk().closeBanner();
        assertEquals(0, container.getChildCount());
        sdk().onBannerDestroy(game);
        assertTrue(sdk().mBMap.isEmpty());
    }

    @Test
    public void interstitialAnswersOneTwoAndThreeByItsState() throws Exception {
        sdk().initInterstitialAd(game, "inter_id", "player_paid", 5, 2, recorder);
        // Interstitials are stored in mIMap under their param as text, here 2.
        awaitConfig(sdk().mIMap.get("2"));
        assertEquals(List.of("ready"), events);
        // Hidden is false for the loaded param 2 and true for param 7, which was never
        // initialised.
        assertFalse(sdk().isInterstitialAdHide(2));
        assertTrue(sdk().isInterstitialAdHide(7));

        // Two shows before idling: the first answers true,2,1; the second, made while the first is
        // still pending, answers false,2,2. The idle then plays the first through show and close,
        // followed by ready events.
        sdk().showInterstitialAd(2);
        sdk().showInterstitialAd(2);
        idle(0);
        assertEquals(List.of("true,2,1", "false,2,2"), messages);
        assertEquals(List.of("ready", "show 2", "close", "ready", "ready"), events);

        // The second and third shows succeed. That reaches player_paid's limit of 3, so the
        // placement reads hidden and a fourth show answers false,2,3.
        sdk().showInterstitialAd(2);
        idle(0);
        sdk().showInterstitialAd(2);
        idle(0);
        assertTrue(sdk().isInterstitialAdHide(2));
        sdk().showInterstitialAd(2);
        assertEquals(List.of("true,2,1", "false,2,2", "true,2,1", "true,2,1", "false,2,3"), messages);
    }

    @Test
    public void twoStepInterstitialShowsEachPlacementByParam() throws Exception {
        // Both placements share the ad id only_id with params 10 and 11; initInterstitialAd2_Over
        // gives their listener, and mOMap stores them under the ad id.
        sdk().initInterstitialAd2(game, "only_id", "player_paid", 5, 10);
        sdk().initInterstitialAd2(game, "only_id", "player_free", 5, 11);
        sdk().initInterstitialAd2_Over("only_id", recorder);
        awaitConfig(sdk().mOMap.get("only_id"));
        // At first only ready 11 arrives, for the param added last.
        assertEquals(List.of("ready 11"), events);

        // Param 10, on player_paid, plays an ad; its show, close and ready events all carry 10.
        sdk().showInterstitialAd2("only_id", 10);
        idle(0);
        assertEquals(List.of("true,10,1"), messages);
        assertEquals(List.of("ready 11", "show 10", "close 10", "ready 10"), events);

        sdk().showInterstitialAd2("only_id", 11);
        // events.get(4) is the entry right after ready 10.
        assertEquals("the free placement grants without an ad", "click true 11", events.get(4));

        // Hidden is false only for an initialised param under a known ad id; an unknown param or
        // ad id reads true.
        assertFalse(sdk().isInterstitialAdHide2("only_id", 10));
        assertTrue(sdk().isInterstitialAdHide2("only_id", 12));
        assertTrue(sdk().isInterstitialAdHide2("other_id", 10));
    }

    @Test
    public void rewardVideoPlaysToTheEndAndGrantsTheReward() throws Exception {
        // Reward placements are stored in mRMap under their param as text, here 3.
        sdk().initReward(game, "reward_id", "player_paid", 5, 3, recorder);
        awaitConfig(sdk().mRMap.get("3"));
        assertFalse(sdk().isRewardHide(3));
        assertTrue(sdk().isRewardHide(4));

        // The show answers true,3,1 at once; the video then runs for 3000 ms.
        sdk().showReward(3);
        idle(0);
        assertEquals(List.of("true,3,1"), messages);
        game.onBackPressed();
        assertNull("the playing video takes the back key", ShadowAlertDialog.getLatestDialog());
        // After the video, the reward callback click true 3 arrives before close, and the back key
        // opens the quit dialog again.
        idle(3000);
        assertEquals(List.of("ready", "show 3", "click true 3", "close"), events);
        game.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestDialog());

        // An empty ad id fails to load, reported through onAdFailed with the loader's message.
        sdk().initReward(game, "", "player_paid", 5, 4, recorder);
        idle(0);
        assertEquals("failed no video ad for id ''", events.get(4));
    }

    @Test
    public void rewardRefusedAsTooFrequentLoadsAgainAMinuteLater() throws Exception {
        sdk().initReward(game, "reward_id", "player_paid", 5, 3, recorder);
        awaitConfig(sdk().mRMap.get("3"));
        // Reflection reaches the reward manager's VideoAD and its listener in order to fire
        // onFrequency directly.
        Field videoAd = RewardManager.class.getDeclaredField("mVideoAD");
        videoAd.setAccessible(true);
        Field listener = VideoAD.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((VideoAdListener) listener.get(videoAd.get(sdk().mRMap.get("3")))).onFrequency();
        // Within 60000 ms of idling, a second load has answered, giving a second ready.
        idle(60000);
        assertEquals(List.of("ready", "ready"), events);
    }

    @Test
    public void adsFailWithoutACrashOnceTheGameActivityIsCollected() throws Exception {
        sdk().initBanner(game, "banner_id", "player_paid", 5, 2, recorder);
        sdk().initInterstitialAd(game, "inter_id", "player_paid", 5, 2, recorder);
        sdk().initInterstitialAd2(game, "only_id", "player_paid", 5, 10);
        sdk().initInterstitialAd2_Over("only_id", recorder);
        sdk().initReward(game, "reward_id", "player_paid", 5, 3, recorder);
        // mActivity holds a WeakReference in each wrapper; clearing it gives the state after the
        // game activity has been collected.
        Field activity = AdWrapper.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        // The four wrappers are the banner, interstitial param 2, the only_id two-step placement
        // and reward param 3.
        for (AdWrapper<?> wrapper : List.of(sdk().mBMap.get("banner_id"), sdk().mIMap.get("2"), sdk().mOMap.get("only_id"), sdk().mRMap.get("3"))) {
            awaitConfig(wrapper);
            ((WeakReference<?>) activity.get(wrapper)).clear();
        }
        // Ready events from loading are dropped so that only the failures are compared.
        events.clear();

        sdk().showBanner();
        sdk().showInterstitialAd(2);
        sdk().showInterstitialAd2("only_id", 10);
        sdk().showReward(3);
        // Each show reports through onAdFailed with a message naming an empty activity for its ad
        // kind, with no exception; the two-step failure carries its param, 10.
        assertEquals(List.of("failed activity对象为空，Banner广告展示失败", "failed activity对象为空，插屏广告展示失败",
                "failed 10 activity对象为空，OnlyInterstitial 广告展示失败", "failed activity对象为空，激励广告展示失败"), events);
    }

    @Test
    public void freePlacementsGrantWithoutAnAdUntilTheirLimit() throws Exception {
        sdk().initBanner(game, "banner_id", "player_free", 5, 0, recorder);
        sdk().initReward(game, "reward_id", "player_free_default", 5, 5, recorder);
        awaitConfig(sdk().mBMap.get("banner_id"));
        awaitConfig(sdk().mRMap.get("5"));
        events.clear();

        // Three free banner shows give two click-true grants and add no view, so the third is past
        // player_free's limit of 2.
        for (int show = 1; show <= 3; show++) {
            sdk().showBanner();
        }
        assertEquals(List.of("banner click true", "banner click true"), events);
        assertEquals(0, bannerContainer().getChildCount());

        // The four reward shows add three events to the two banner grants, five in all, and only
        // one onShowMsg, false,5,3, after which the placement reads hidden.
        for (int show = 1; show <= 4; show++) {
            sdk().showReward(5);
        }
        assertEquals(5, events.size());
        assertEquals(List.of("false,5,3"), messages);
        assertTrue(sdk().isRewardHide(5));
    }

    @Test
    public void unreachableConfigServiceKeepsTheGamesLimit() throws Exception {
        // With the server stopped before init, the fetch fails, and the 1 passed at init (5
        // elsewhere) holds: one show succeeds, then the placement reads hidden.
        configService.stop(0);
        sdk().initInterstitialAd(game, "inter_id", "player_free", 1, 6, recorder);
        awaitConfig(sdk().mIMap.get("6"));
        sdk().showInterstitialAd(6);
        idle(0);
        assertEquals(List.of("true,6,1"), messages);
        assertTrue(sdk().isInterstitialAdHide(6));
    }

    @Test
    public void destroyingTheGameDestroysEveryAd() throws Exception {
        // Four placements are created, but only the banner is awaited and shown.
        sdk().initBanner(game, "banner_id", "player_paid", 5, 2, recorder);
        sdk().initInterstitialAd(game, "inter_id", "player_paid", 5, 2, recorder);
        sdk().initInterstitialAd2(game, "only_id", "player_paid", 5, 10);
        sdk().initReward(game, "reward_id", "player_paid", 5, 3, recorder);
        awaitConfig(sdk().mBMap.get("banner_id"));
        sdk().showBanner();
        idle(0);
        assertEquals(1, bannerContainer().getChildCount());

        // Taking the game through pause, stop and destroy removes the banner view and empties all
        // four maps.
        gameController.pause().stop().destroy();
        assertEquals(0, bannerContainer().getChildCount());
        assertTrue(sdk().mBMap.isEmpty() && sdk().mIMap.isEmpty() && sdk().mOMap.isEmpty() && sdk().mRMap.isEmpty());
    }

    /** Records what each ad tells the game. */
    private class Recorder implements WBannerListener, WInterstitialAdListener, WInterstitial2AdListener, WRewardListener {
        @Override
        public void onShowMsg(boolean showSuccess, int param, String msg) {
            // In the same success,param,msg form, for example true,3,1.
            messages.add(showSuccess + "," + param + "," + msg);
        }

        @Override
        public void onAdClick(boolean hasClick) {
            // Banner clicks carry no param, so they read banner click; the param form below serves
            // interstitials and rewards, where click true followed by a param marks a grant.
            events.add("banner click " + hasClick);
        }

        @Override
        public void onAdClick(boolean hasClick, int param) {
            events.add("click " + hasClick + " " + param);
        }

        @Override
        public void onAdShow(int param) {
            events.add("show " + param);
        }

        @Override
        public void onAdReady() {
            // In these tests, plain ready comes from interstitials and rewards, while ready with a
            // param comes from the two-step interstitial.
            events.add("ready");
        }

        @Override
        public void onAdReady(int param) {
            events.add("ready " + param);
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdClose(int param) {
            events.add("close " + param);
        }

        @Override
        public void onAdFailed(String msg) {
            events.add("failed " + msg);
        }

        @Override
        public void onAdFailed(int param, String msg) {
            // In these tests, the param form of failure comes from the two-step interstitial, as
            // in failed 10 followed by its message.
            events.add("failed " + param + " " + msg);
        }
    }
}
