/*
 * Adapts the WdWrapper ad layer to the vivo platform: initSDK starts the vivo union and ad SDKs
 * from manifest meta-data and reports through _Listener, and the get*Wrapper factories build vivo
 * banner, interstitial and reward managers through the same Builder steps. mRewardParam remembers
 * the param of the latest reward wrapper, and the resume, pause and back-press hooks use it to
 * find that RewardManager in mRMap and forward the event to it. onDestroy clears all four ad maps,
 * quitting goes through VivoUnionSDK.exit, and permission requests and results are routed through
 * PermissionsManager.
 */
package com.tendcloud.wd.vivo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VADLog;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * vivo 平台适配
 */
public class WdSDKWrapper extends WdWrapper {

    /**
     * -1 means no reward wrapper has been created yet; any other value is the param of the last
     * one made by getRewardWrapper, and only that reward ad receives lifecycle forwarding.
     */
    private int mRewardParam = -1;

    @Override
    public void init(Application application, boolean debug) {
        super.init(application, debug);
    }

    @Override
    public void onResume(Activity activity) {
        if (mRewardParam != -1) {
            rewardBridgeResume(mRewardParam);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRewardParam != -1) {
            rewardBridgePause(mRewardParam);
        }
    }

    /**
     * Each clean method catches and logs its own exception, so a failure in one map does not stop
     * the later maps from being cleared.
     */
    @Override
    public void onDestroy(Activity activity) {
        //清空广告
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardDestroy(activity);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        if (mRewardParam != -1) {
            return rewardBridgeBackPressed(mRewardParam);
        } else {
            return false;
        }
    }

    @Override
    public void onBannerDestroy(Activity activity) {
        // All four destroy methods hand their own map to WdUtils.onClean and keep any exception
        // from reaching the caller.
        try {
            WdUtils.onClean(activity, mBMap);
        } catch (Exception e) {
            WdLog.loge("onBannerDestroy--Clean mBMap", e);
        }
    }

    @Override
    public void onInterstitialAdDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mIMap);
        } catch (Exception e) {
            WdLog.loge("onInterstitialAdDestroy--Clean mIMap", e);
        }
    }

    @Override
    public void onInterstitialAd2Destroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mOMap);
        } catch (Exception e) {
            WdLog.loge("onInterstitialAd2Destroy--Clean mOMap", e);
        }
    }

    @Override
    public void onRewardDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mRMap);
        } catch (Exception e) {
            WdLog.loge("onRewardDestroy--Clean mRMap", e);
        }
    }

    @Override
    public void onQuitGame(final Activity activity) {
        // Confirming the vivo exit finishes the given activity; cancelling leaves it running,
        // since onExitCancel does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                // 暂时不加入取消退出操作
            }

            @Override
            public void onExitConfirm() {
                activity.finish();
            }
        });
    }

    @Override
    public void initSDK() {
        //初始化VivoUnionSDK
        try {
            // When vivo_appid is missing or empty only an error is logged and _Listener is not
            // told, unlike the ad-id check below.
            String vivo_appid = WdUtils.getMETA_Data(mContext.get(), "vivo_appid");
            if (!TextUtils.isEmpty(vivo_appid)) {
                VivoUnionSDK.initSdk(mContext.get(), vivo_appid, WdLog.debug);
            } else {
                WdLog.loge("请检查AndroidManifest.xml文件中的vivo_appid标签元素");
            }
        } catch (Throwable e) {
            if (_Listener != null) {
                _Listener.onShowMsg(false, -1, e.getMessage());
            }
            WdLog.loge("WdManager-init", e);
        }

        //初始化VivoAdSDK
        try {
            // This block runs even if the union SDK block threw, so _Listener can be called twice
            // in one initSDK run, e.g. first with false and the exception message, then with true.
            String vivo_ad_appid = WdUtils.getMETA_Data(mContext.get(), "vivo_ad_appid");
            if (!TextUtils.isEmpty(vivo_ad_appid)) {
                //设置SDK 日志开关 true-open ，false -close
                String isdebug = WdUtils.getMETA_Data(mContext.get(), "BUGLY_ENABLE_DEBUG");
                // Full vivo ad logging is on only when BUGLY_ENABLE_DEBUG is exactly "true"; any
                // other value, including null, turns it off.
                VADLog.fullLog("true".equals(isdebug));
                VivoAdManager.getInstance().init(mContext.get().getApplicationContext(), vivo_ad_appid);
                //标记广告已经初始化完成
                hasInitAdSDK = true;
                // hasInitAdSDK becomes true only after VivoAdManager init returns without
                // throwing, and success is reported with param -1 and an empty message.
                if (_Listener != null) {
                    _Listener.onShowMsg(true, -1, "");
                }
            } else {
                if (_Listener != null) {
                    _Listener.onShowMsg(false, -1, "请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素");
                }
                WdLog.loge("请检查AndroidManifest.xml文件中的vivo_ad_appid标签元素");
            }
        } catch (Throwable e) {
            if (_Listener != null) {
                _Listener.onShowMsg(false, -1, e.getMessage());
            }
            WdLog.loge("WdManager-init", e);
        }
    }

    @Override
    protected void getPermissions(Activity activity) {
        try {
            WdLog.loge("WdSDKWrapper--getPermissions");
            // Requests the permissions from getPermissionsArrays with the inherited mPermission
            // action as callback; exceptions are logged rather than thrown.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), mPermission);
        } catch (Exception e) {
            WdLog.loge("getPermissions", e);
        }
    }

    @Override
    public String[] getPermissionsArrays() {
        // A fresh array on each call: phone state for the union SDK, fine location for ads, then
        // external storage write and read.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,//vivo sdk
                Manifest.permission.ACCESS_FINE_LOCATION,//广告sdk
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储权限
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the raw result arrays to PermissionsManager, the same object that started the
        // request.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, final WDListener listener) {
        InterstitialManager.Builder builder = new InterstitialManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        // A null or empty openId is only logged; the manager is still built without it.
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        InterstitialWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        // The listener is set before initAD so it is already attached for anything initAD reports.
        wrapper.initAD();
        return wrapper;
    }

    @Override
    public OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit) {
        OnlyInterstitialManager.Builder builder = new OnlyInterstitialManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        // Unlike the other factories, this manager is returned without a listener and without
        // calling initAD.
        return builder.build();
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity, int limit, final WDListener listener) {
        // Banners take a gravity instead of a param, converted by WdUtils.getGravity before it
        // reaches the builder.
        BannerManager.Builder builder = new BannerManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setGravity(WdUtils.getGravity(gravity));
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        BannerWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAD();
        return wrapper;
    }

    @Override
    public RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param, int limit, final WDListener listener) {
        RewardManager.Builder builder = new RewardManager.Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        RewardWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAD();
        // Recorded after initAD so onResume, onPause and onBackPressed target this reward's entry;
        // creating another reward wrapper switches them to the new param.
        mRewardParam = param;
        return wrapper;
    }

    /**
     * 应用恢复时激励广告的桥接方法
     */
    private void rewardBridgeResume(int param) {
        // Keys in mRMap are the param as a decimal string, e.g. param 2 looks up "2"; a missing or
        // null entry is only logged.
        String key = param + "";
        if (mRMap.containsKey(key) && mRMap.get(key) != null) {
            ((RewardManager) mRMap.get(key)).bridgeOnResume();
        } else {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
        }
    }

    /**
     * 应用暂停时激励广告的桥接方法
     */
    private void rewardBridgePause(int param) {
        String key = param + "";
        if (mRMap.containsKey(key) && mRMap.get(key) != null) {
            ((RewardManager) mRMap.get(key)).bridgeOnPause();
        } else {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
        }
    }

    /**
     * 回退时激励广告的桥接方法
     *
     * @return RewardManager不存在时为false
     */
    private boolean rewardBridgeBackPressed(int param) {
        String key = param + "";
        if (mRMap.containsKey(key) && mRMap.get(key) != null) {
            // A missing or null entry gives false, the same value onBackPressed returns when no
            // reward wrapper exists.
            return ((RewardManager) mRMap.get(key)).bridgeOnBackPress();
        } else {
            WdLog.loge("WdSDKManager--" + param + " RewardManager不存在或被回收了");
            return false;
        }
    }
}
