package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.g.p;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Handles several placements, each an OnlyOne in _Map keyed by its param as a string. The shown
 * entry's open id, param and AdBean are swapped in just before every show.
 */
public class OnlyInterstitialManager extends OnlyInterstitialWrapper {

    protected VivoInterstialAd mInterstitialAd;

    public OnlyInterstitialManager(Builder builder) {
        init(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    @Override
    public void initTime() {
        // Refreshes each placement's AdBean off the main thread, because the IP lookup and bean
        // update may block.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取ip
                String ip = WdUtils.getIp();
                int channel = WdUtils.getVersionCode(mContext);
                for (String key : _Map.keySet()
                ) {
                    // Each key is handled in its own try, so one failing entry cannot stop the
                    // rest from being refreshed.
                    try {
                        OnlyOne only = _Map.get(key);
                        if (only != null) {
                            AdBean bean = only.getAdBean();

                            WdUtils.newAdBean(bean, only.getOpenId(), channel, ip);
                        } else {
                            WdLog.loge("_Map--key:" + key + "--value:null");
                        }


                    } catch (Exception e) {
                        WdLog.loge("OnlyInterstitialManager--initTime", e);
                    }
                }
                // This is set even when some or all entries failed, so shows are allowed once the
                // loop ends either way.
                canShow = true;
            }
        }).start();
    }

    @Override
    public void showAd(int param) {
        // The key must match the String form of the int param, for example 5 becomes "5".
        String key = param + "";
        if (!_Map.containsKey(key)) {
            WdLog.loge("showAd--onlyOne不存在--param：" + param);
        } else {
            OnlyOne onlyOne = _Map.get(key);
            if (onlyOne != null) {
                // These fields are overwritten in place, so later SDK callbacks report whichever
                // placement was shown last.
                mOpenId = onlyOne.getOpenId();
                mParam = param;
                mAdBean = onlyOne.getAdBean();
                showAd();
            } else {
                WdLog.loge("showAd--onlyOne为空--param：" + param);
            }
        }
    }

    @Override
    public void destroyAd(Activity activity) {
        // Only drops the reference; loadAd() and showAd() then fail until initAD() runs again.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        } else {
            WdLog.loge("OnlyInterstitial 广告加载失败，VivoInterstialAd为空");
        }
    }

    @Override
    public boolean showAd() {
        // Same per-day, per-param counters and "wd_share" file as InterstitialManager, so
        // instances using the same param share one count.
        String today = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int countDay = sharedPreferences.getInt(today, 0);
        int limit = mAdBean.getLimit();
        WdLog.loge("vivo-showAd--openid" + mOpenId + "--limit:" + limit);

        if (mAdBean.isFree()) {
            int coins = sharedPreferences.getInt("public_coins_" + today, 0);
            // In free mode a limit of -2 defaults to 3 grants per day.
            if (limit == -2) {
                limit = 3;
            }
            if (coins < limit) {
                // The coin is used before the listener check, so with no listener the grant is
                // spent and the method still returns false.
                sharedPreferences.edit().putInt("public_coins_" + today, ++coins).apply();

                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
        } else {

            // A limit of -1 means no daily cap.
            if (countDay >= limit && limit != -1) {
                WdLog.loge("展示次数已达上限，OnlyInterstitial 广告展示失败-次数:" + countDay);
                showMsg(false, "3");
            } else {
                if (mActivity.get() == null) {
                    WdLog.loge("activity对象为空，OnlyInterstitial 广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "activity对象为空，OnlyInterstitial 广告展示失败");
                    }
                    return false;
                }
                if (mInterstitialAd == null) {
                    WdLog.loge("VivoInterstialAd对象为空，OnlyInterstitial 广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "VivoInterstialAd对象为空，OnlyInterstitial 广告展示失败");
                    }
                    return false;
                }
                if (!canShow) {
                    WdLog.loge("数据还未请求到，OnlyInterstitial 广告展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "数据还未请求到，OnlyInterstitial 广告展示失败");
                    }
                    return false;
                }
                if (isAdReady) {
                    // The count is taken before the SDK show, so a show that fails later still
                    // uses up a slot. isAdReady is not cleared here; only the show, fail and close
                    // callbacks reset it.
                    sharedPreferences.edit().putInt(today, ++countDay).apply();

                    WdLog.loge("VivoInterstialAd.showAd方法调用成功");
                    showMsg(true, "1");
                    mInterstitialAd.showAd();
                } else {
                    // When the ad is not ready, a reload is started and the caller is told "2" and
                    // must try again.
                    loadAd();
                    WdLog.loge("广告未准备好-次数:" + countDay);
                    showMsg(false, "2");
                }
            }
        }

        return false;
    }


    @Override
    public void initAD() {
        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，OnlyInterstitial 广告初始化失败");
                return;
            }

            mInterstitialAd = new VivoInterstialAd(mActivity.get(), mAdId, new IAdListener() {
                @Override
                public void onAdShow() {
                    isAdReady = false;
                    if (mAdBean != null) {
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
                    // Up to three rebuilds are shared across all placements, because mFailedCount
                    // is one per manager and is never reset here.
                    if (mFailedCount < 3) {
                        mFailedCount++;
                        mInterstitialAd = null;
                        initAD();
                    } else {
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, vivoAdError.getErrorMsg());
                        }
                    }
                }

                @Override
                public void onAdReady() {
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                }

                @Override
                public void onAdClick() {
                    p.a = false;
                    if (mListener != null) {
                        mListener.onAdClick(true, mParam);
                    }
                }

                @Override
                public void onAdClosed() {
                    // A new ad is loaded right after close, so the next placement's show can be
                    // ready.
                    loadAd();
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdClose(mParam);
                    }
                }
            });
        } catch (Exception e) {
            // A failed construction is only logged; the loadAd() below then logs the null ad.
            WdLog.loge("OnlyInterstitialManager-initInterstitial", e);
        }
        loadAd();
    }

    /**
     * Unset fields reach init as null or 0.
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


        public OnlyInterstitialManager build() {

            return new OnlyInterstitialManager(this);
        }

    }
}
