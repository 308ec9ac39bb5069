/*
 * WdApplication calls init; the game then calls initAdSDK and each ad's init before asking whether
 * it is hidden or showing it, and a show for a key never set up only logs. Single-placement ads
 * start their config fetch as soon as they are built. Two-step interstitials gather placements
 * through initInterstitialAd2 and start only with initInterstitialAd2_Over, which sets the
 * listener, starts the fetch and builds the ad.
 */
package com.tendcloud.wd.base;

import android.app.Activity;
import android.app.Application;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WInterstitial2AdListener;
import com.tendcloud.wd.listener.WInterstitialAdListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel-independent part of Base: SDK init and the ad methods, which keep each ad built by
 * the channel's factories in a map (banners by ad id, two-step interstitials by export, the others
 * by param).
 */
public abstract class WdWrapper implements Base {
    /**
     * Weak, so hasInit turns false again once the Application has been collected.
     */
    protected WeakReference<Application> mContext;
    /**
     * Each initAdSDK call replaces it with that caller's listener.
     */
    protected WDListener _Listener;
    /**
     * This class only reads it; hasInitAdSDK reports it.
     */
    protected boolean hasInitAdSDK;
    /**
     * Keyed by export, so a second initBanner with the same export replaces the earlier wrapper in
     * the map.
     */
    protected final Map<String, BannerWrapper> mBMap = new HashMap<>();
    /**
     * Keyed by param as a string: param 5 is stored and looked up as "5".
     */
    protected final Map<String, InterstitialWrapper> mIMap = new HashMap<>();
    /**
     * Keyed by export; each holds the placements of several params.
     */
    protected final Map<String, OnlyInterstitialWrapper> mOMap = new HashMap<>();
    protected final Map<String, RewardWrapper> mRMap = new HashMap<>();

    /**
     * Default permission action, which only logs the outcome.
     */
    protected PermissionsResultAction mPermission = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            WdLog.loge("WdWrapper--权限已授予");
        }

        @Override
        public void onDenied(String permission) {
            WdLog.loge("WdWrapper--权限被拒绝:" + permission);
        }
    };

    @Override
    public void init(Application application, boolean isDebug) {
        mContext = new WeakReference<>(application);
        // A static flag, so the latest init's value holds for the whole process.
        WdLog.debug = isDebug;
        // Null when the manifest lacks wd_config_url; newAdBean then logs and leaves each AdBean
        // with the game's limit.
        WdUtils.configUrl = WdUtils.getMETA_Data(application, "wd_config_url");
    }

    @Override
    public boolean hasInit() {
        // False before init, and after the weakly held Application is collected.
        return mContext != null && mContext.get() != null;
    }

    /**
     * The last name of the channel wrapper's package, e.g. vivo.
     */
    @Override
    public String getChannel() {
        // lastIndexOf finds the dot before the last part; a package with no dot gives -1 + 1 = 0,
        // the whole name.
        String name = getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    public boolean hasInitAdSDK() {
        return hasInitAdSDK;
    }

    /**
     * Runs the channel's SDK init on every call, so each caller's listener is answered, then asks
     * for the permissions.
     */
    @Override
    public void initAdSDK(Activity activity, boolean isDebug, WDListener wdListener) {
        _Listener = wdListener;
        // _Listener is assigned first, so initSDK already sees this caller's listener.
        initSDK();
        getPermissions(activity);
    }

    public abstract void initSDK();

    protected abstract void getPermissions(Activity activity);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WDListener listener);

    public abstract OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit);

    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity, int limit, WDListener listener);

    public abstract RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param, int limit, WDListener listener);

    @Override
    public void initBanner(Activity activity, String export, String openId, int limit, int gravity, WBannerListener wBannerListener) {
        // The factory takes gravity before limit, the reverse of this method's parameters.
        BannerWrapper wrapper = getBannerWrapper(activity, export, openId, gravity, limit, wBannerListener);
        mBMap.put(export, wrapper);
        // Starts the background config fetch; canShow turns true when it ends.
        wrapper.initTime();
    }

    @Override
    public void showBanner() {
        // Shows every banner built, in the HashMap's unspecified order.
        for (BannerWrapper wrapper : mBMap.values()) {
            wrapper.showAd();
        }
    }

    @Override
    public void closeBanner() {
        for (BannerWrapper wrapper : mBMap.values()) {
            wrapper.closeBanner();
        }
    }

    @Override
    public boolean isInterstitialAdHide(int param) {
        // Hidden when no interstitial has this param or today's count reached its limit, e.g.
        // limit 2 with 2 shows today.
        InterstitialWrapper wrapper = mIMap.get(param + "");
        return wrapper == null || wrapper.isLimitReached();
    }

    @Override
    public void initInterstitialAd(Activity activity, String export, String openId, int limit, int param, WInterstitialAdListener wInterstitialAdListener) {
        // The factory takes param before limit, the reverse of this method's order.
        InterstitialWrapper wrapper = getInterstitialWrapper(activity, export, openId, param, limit, wInterstitialAdListener);
        mIMap.put(param + "", wrapper);
        wrapper.initTime();
    }

    @Override
    public void showInterstitialAd(int param) {
        InterstitialWrapper wrapper = mIMap.get(param + "");
        if (wrapper == null) {
            WdLog.loge("showInterstitialAd--插屏广告不存在--param:" + param);
        } else {
            wrapper.showAd();
        }
    }

    @Override
    public boolean isInterstitialAdHide2(String export, int param) {
        // An unknown export hides; otherwise the placement check answers, which also hides an
        // unknown param.
        OnlyInterstitialWrapper wrapper = mOMap.get(export);
        return wrapper == null || wrapper.isLimitReached(param);
    }

    /**
     * The first call for an export builds its ad; each later call adds the placement of param.
     */
    @Override
    public void initInterstitialAd2(Activity activity, String export, String openId, int limit, int param) {
        OnlyInterstitialWrapper wrapper = mOMap.get(export);
        if (wrapper == null) {
            // The factory gets the export as ad id, with this first placement's param and limit.
            mOMap.put(export, getOnlyInterstitialWrapper(activity, export, openId, param, limit));
        } else {
            // init also resets the wrapper's shared fields (openId, param, AdBean) to this
            // placement's while adding it to _Map.
            wrapper.init(activity, export, openId, limit, param);
        }
    }

    @Override
    public void initInterstitialAd2_Over(String export, WInterstitial2AdListener wInterstitialAd2Listener) {
        OnlyInterstitialWrapper wrapper = mOMap.get(export);
        if (wrapper == null) {
            WdLog.loge("initInterstitialAd2_Over--请先调用initInterstitialAd2--export:" + export);
            return;
        }
        // Set before initAD, so any callback that it raises reaches this listener.
        wrapper.setAdListener(wInterstitialAd2Listener);
        // initTime fetches with mOpenId and mAdBean, which hold the values of the latest init
        // call.
        wrapper.initTime();
        wrapper.initAD();
    }

    @Override
    public void showInterstitialAd2(String export, int param) {
        OnlyInterstitialWrapper wrapper = mOMap.get(export);
        if (wrapper == null) {
            WdLog.loge("showInterstitialAd2--插屏广告不存在--export:" + export);
        } else {
            wrapper.showAd(param);
        }
    }

    @Override
    public boolean isRewardHide(int param) {
        // Same rule as interstitials: a missing param or a reached limit hides the reward.
        RewardWrapper wrapper = mRMap.get(param + "");
        return wrapper == null || wrapper.isLimitReached();
    }

    @Override
    public void initReward(Activity activity, String export, String openId, int limit, int param, WRewardListener wRewardListener) {
        RewardWrapper wrapper = getRewardWrapper(activity, export, openId, param, limit, wRewardListener);
        // Keyed by param, so each param holds one reward ad at a time.
        mRMap.put(param + "", wrapper);
        wrapper.initTime();
    }

    @Override
    public void showReward(int param) {
        RewardWrapper wrapper = mRMap.get(param + "");
        if (wrapper == null) {
            WdLog.loge("showReward--激励广告不存在--param:" + param);
        } else {
            wrapper.showAd();
        }
    }
}
