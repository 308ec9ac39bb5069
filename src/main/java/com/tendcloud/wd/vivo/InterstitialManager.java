package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.g.p;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Wraps one vivo interstitial ad and gates each show by a per-day counter kept in the "wd_share"
 * preferences.
 */
public class InterstitialManager extends InterstitialWrapper {

    private VivoInterstialAd mInterstitialAd;
    private boolean hasClick;

    public InterstitialManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected InterstitialManager(Activity activity, @NonNull String adId,
                                  String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        } else {
            WdLog.loge("插屏广告加载失败，InterstitialAd为空");
        }
    }

    @Override
    public boolean showAd() {
        // Daily counters are keyed by day plus mParam, so each placement has its own count and a
        // new day starts again from zero.
        String today = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int countDay = sharedPreferences.getInt(today, 0);
        int limit=mAdBean.getLimit();
        WdLog.loge("showAd-----------isFree:"+mAdBean.isFree()+"--p:"+mParam);

        // In free mode no ad is shown: a separate "public_coins_" counter is spent and the
        // listener is told of a click instead.
        if (mAdBean.isFree()){
            int coins = sharedPreferences.getInt("public_coins_" + today, 0);

            // A limit of -2 in free mode means a default allowance of 3 per day.
            if(limit==-2){
                limit=3;
            }
            WdLog.loge("showAd-----------limit:"+limit+"--publicAdCount:"+coins);

            // Example: with limit 3 and coins 2, coins becomes 3 and is stored; the next call that
            // day falls to the else branch with code "3".
            if (coins < limit) {
                coins++;
                sharedPreferences.edit().putInt("public_coins_" + today, coins).apply();

                if (mListener!=null){
                    mListener.onAdClick(true,mParam);
                    // Returns true only here, when a free grant was handed to a listener; every
                    // other path returns false, even after a real show.
                    return true;
                }
            }else{
                showMsg(false,"3");
            }
        }else {
            // A limit of -1 means no daily cap. A limit of 0 blocks every show, because countDay
            // always starts at 0 or more.
            if (countDay >= limit && limit!=-1) {
                WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:" + countDay);
                showMsg(false,"3");
            } else {
                if (mActivity.get() == null) {
                    WdLog.loge("activity对象为空，插屏广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed("activity对象为空，插屏广告展示失败");
                    }
                    return false;
                }
                if (mInterstitialAd == null) {
                    WdLog.loge("InterstitialAd对象为空，插屏广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed("InterstitialAd对象为空，插屏广告展示失败");
                    }
                    return false;
                }
                // canShow is false until the ad data request finishes, and a show before then is
                // refused.
                if (!canShow) {
                    WdLog.loge("数据还未请求到，插屏广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed("数据还未请求到，插屏广告展示失败");
                    }
                    return false;
                }
                if (isAdReady) {
                    hasClick = false;
                    isAdReady = false;
                    // The count is stored before the SDK show call, so a show that fails after
                    // this point still uses up one of the day's slots.
                    sharedPreferences.edit().putInt(today, ++countDay).apply();
                    WdLog.loge("InterstitialAd.showAd方法调用成功");
                    showMsg(true,"1");
                    mInterstitialAd.showAd();
                } else {
                    // When the ad is not ready, a reload is started and this call still reports
                    // failure with code "2"; the caller has to try again later.
                    loadAd();
                    WdLog.loge("广告未准备好-次数:" + countDay);
                    showMsg(false,"2");
                }

            }
        }

        return false;
    }

    @Override
    public void initAD() {
        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
                return;
            }

            // Each init or retry builds a new SDK ad object with a fresh listener, replacing the
            // previous one.
            mInterstitialAd = new VivoInterstialAd(mActivity.get(), mAdId, new IAdListener() {
                @Override
                public void onAdShow() {
                    isAdReady = false;
                    if (mAdBean != null) {
                        // These values are copied only when an ad is actually shown and mAdBean is
                        // set.
                        p.a = mAdBean.isCanOpen();
                        p.r = mAdBean.getRate();
                    }
                    if (mListener != null) {
                        mListener.onAdShow(mParam);
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    isAdReady = false;
                    // The first three failures rebuild and reload the ad; only after that is the
                    // error passed to the listener. mFailedCount is never reset here, so later
                    // failures are reported at once.
                    if (mFailedCount < 3) {
                        mFailedCount++;
                        mInterstitialAd = null;
                        initAD();
                    } else {
                        if (mListener != null) {
                            mListener.onAdFailed(vivoAdError.getErrorMsg());
                        }
                    }
                }

                @Override
                public void onAdReady() {
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady();
                    }
                }

                @Override
                public void onAdClick() {
                    p.a = false;
                    hasClick = true;
                    if (mListener != null) {
                        mListener.onAdClick(hasClick,mParam);
                    }
                }

                @Override
                public void onAdClosed() {
                    // A new ad is loaded as soon as one closes, so the next show can find it
                    // ready.
                    isAdReady = false;
                    loadAd();
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                }
            });
        } catch (Exception e) {
            // A failed construction is only logged; the loadAd() below then reports the null ad.
            WdLog.loge("InterstitialManager2-initInterstitial", e);
        }
        loadAd();
    }

    /**
     * This does nothing, and the SDK ad object stays referenced.
     */
    @Override
    public void destroyAd(Activity activity) {

    }

    /**
     * Fields left unset reach init as null or 0; a limit of 0 blocks every paid show.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity val) {
            activity = val;
            return this;
        }

        public Builder setAdId(String val) {
            adId = val;
            return this;
        }

        public Builder setOpenId(String val) {
            openId = val;
            return this;
        }

        public Builder setLimit(int val) {
            limit = val;
            return this;
        }

        public Builder setParam(int val) {
            param = val;
            return this;
        }


        public InterstitialManager build() {

            return new InterstitialManager(this);
        }

    }
}
