/*
 * Declares the contract a channel adapter fulfils for the host game. It covers app and activity
 * lifecycle hooks, a separate ad SDK start-up, and one group of init, show, hide-check and destroy
 * calls for each ad kind: banner, two interstitial variants and rewarded. It also covers runtime
 * permission handling.
 */
package com.tendcloud.wd.base;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WInterstitial2AdListener;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.listener.WRewardListener;

public interface Base {
    String getChannel();
    boolean hasInit();
    void init(Application application, boolean isDebug);
    boolean onBackPressed(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
    void onQuitGame(Activity activity);

    /**
     * Ad SDK start-up is separate from init: it needs an Activity rather than the Application, and
     * it reports through a WDListener.
     */
    boolean hasInitAdSDK();
    void initAdSDK(Activity activity, boolean isDebug, WDListener wdListener);

    void initBanner(Activity activity, String export, String openId, int limit, int gravity, WBannerListener wBannerListener);
    void showBanner();
    void closeBanner();
    void onBannerDestroy(Activity activity);
    
    boolean isInterstitialAdHide(int param);
    void initInterstitialAd(Activity activity, String export, String openId, int limit, int param,
                            WInterstitialAdListener wInterstitialAdListener);
    void showInterstitialAd(int param);
    void onInterstitialAdDestroy(Activity activity);

    /**
     * The second interstitial variant is keyed by the export string as well as param, so several
     * placements can be checked and shown independently.
     */
    boolean isInterstitialAdHide2(String export, int param);
    void initInterstitialAd2(Activity activity, String export, String openId, int limit, int param);
    /**
     * The listener for the second interstitial is supplied here rather than in
     * initInterstitialAd2, keyed by the same export string.
     */
    void initInterstitialAd2_Over(String export, WInterstitial2AdListener wInterstitialAd2Listener);
    void showInterstitialAd2(String export, int param);
    void onInterstitialAd2Destroy(Activity activity);

    boolean isRewardHide(int param);
    void initReward(Activity activity, String export, String openId, int limit, int param,
                    WRewardListener wRewardListener);
    void showReward(int param);
    void onRewardDestroy(Activity activity);
    
    /**
     * The parameters match Activity.onRequestPermissionsResult, so a host activity can forward its
     * callback unchanged.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults);
    String[] getPermissionsArrays();
}
