/*
 * Shows banners from the vivo ad SDK. The constructor passes its settings to BannerWrapper.init
 * and attaches an empty FrameLayout to the activity's decor view. showAd checks a per-day counter
 * kept in the "wd_share" SharedPreferences. If the check allows it, closeBanner tears down the
 * current VivoBannerAd and initBanner builds a new one, whose view is put into that frame. SDK
 * load failures rebuild the banner while mFailedCount is below 3; after that they reach the
 * listener.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class BannerManager extends BannerWrapper {
    private VivoBannerAd mVivoBanner;
    private FrameLayout mFrameLayout;

    public BannerManager(Builder builder) {
        this(
                builder.activity,
                builder.adId,
                builder.openId,
                builder.limit,
                builder.param,
                builder.gravity
        );
    }

    protected BannerManager(Activity activity, @NonNull String adId, String openId, int limit, int param,
                            int gravity) {
        init(
                activity,
                adId,
                openId,
                limit,
                param,
                gravity
        );

        mFrameLayout = new FrameLayout(activity);
        // Fixed 360dp width converted to pixels, with the height following the ad view; mGravity
        // is set by init above, so init must run first.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WdUtils.dip2px(activity, 360), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = mGravity;
        mFrameLayout.setLayoutParams(params);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Added straight to the decor view, so the banner overlays the activity content at the
        // chosen gravity.
        decorView.addView(mFrameLayout);
    }

    @Override
    public void loadAd() {}

    @Override
    public boolean showAd() {
        // The key joins the current day with mParam, so each param has its own counter and the
        // count starts again from 0 when the day string changes.
        String showTime = WdUtils.getCurrentDay() + "_banner_" + mParam;
        SharedPreferences wd_share = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int adCount = wd_share.getInt(showTime, 0);
        int limit = mAdBean.getLimit();

        WdLog.loge("vivo-showAd" + "--openid:" + mOpenId + "--limit:" + limit + "---adCount:" + adCount);

        // Free mode creates no ad: it counts against a separate "public_coins_" key and reports
        // onAdClick(true). A limit of -2 means 3, e.g. publicAdCount 2 is stored as 3 with a
        // callback, and the next call hits the limit. Both outcomes fall through to return true.
        if (mAdBean.isFree()) {
            int publicAdCount = wd_share.getInt("public_coins_" + showTime, 0);
            WdLog.loge("vivo-showAd--publicAdCount:" + publicAdCount);

            if (limit == -2) {
                limit = 3;
            }

            if (publicAdCount < limit) {
                wd_share.edit().putInt("public_coins_" + showTime, ++publicAdCount).apply();

                if (mListener != null) {
                    mListener.onAdClick(true);
                }
            } else {
                showMsg(false, "3");
            }
        } else if (adCount < limit || limit == -1) {
            // initBanner builds the SDK banner from mActivity.get(), so a cleared activity is
            // rejected before any count is spent.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，Banner广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("activity对象为空，Banner广告展示失败");
                }
                return false;
            }

            // The counter is increased before the banner is rebuilt, so a later SDK load failure
            // still uses up one of the day's showings.
            if (canShow) {
                wd_share.edit().putInt(showTime, ++adCount).apply();
                WdLog.loge("VivoBanner.showAd方法调用成功");

                // The old view and SDK banner are released first; without this the frame would
                // hold two ad views.
                closeBanner();
                initBanner();
            } else {
                WdLog.loge("数据还未请求到，Banner广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("数据还未请求到，Banner广告展示失败");
                }
                return false;
            }
        } else {
            WdLog.loge("展示次数已达上限，Banner广告展示失败-次数:" + adCount);
            // showMsg has an empty body in this class, so only the log line and the false result
            // report the cap.
            showMsg(false, "3");
            return false;
        }
        return true;
    }

    @Override
    public void destroyAd(Activity activity) {
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mVivoBanner != null) {
            mVivoBanner.destroy();
        }
    }

    @Override
    public void showMsg(boolean success, String msg) {}

    @Override
    public void initAD() {}

    public void initBanner() {
        try {
            IAdListener listener = new IAdListener() {
                @Override
                public void onAdReady() {
                    WdLog.loge("BannerManager-onAdReady");
                }

                @Override
                public void onAdShow() {
                    WdLog.loge("BannerManager-onAdShow");
                }

                @Override
                public void onAdClick() {}

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdFailed(VivoAdError error) {
                    WdLog.loge("BannerManager-onAdFailed:" + error.mErrorMsg);
                    // Each failure below the threshold discards the banner and builds a fresh one.
                    // mFailedCount is never reset in this class, so after three retries every
                    // later failure goes to the listener.
                    if (mFailedCount < 3) {
                        mFailedCount++;
                        mVivoBanner = null;
                        initBanner();
                    } else if (mListener != null) {
                        mListener.onAdFailed(error.getErrorMsg());
                    }
                }
            };

            mVivoBanner  = new VivoBannerAd(mActivity.get(), mAdId, listener);
            // 设置是否显示广告的关闭按钮
            mVivoBanner.setShowClose(true);
            // 设置刷新时间
            mVivoBanner
                    .setRefresh(30);

            // If the SDK returns no view yet, nothing is added and the frame stays empty.
            View adView = mVivoBanner.getAdView();
            if (adView != null) {
                mFrameLayout.addView(adView);
            }
        } catch (Exception e) {
            // Exceptions are only logged; showAd has already counted the showing and still returns
            // true.
            WdLog.loge("BannerManager-initAD", e);
        }
    }

    @Override
    public void closeBanner() {
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mVivoBanner != null) {
            mVivoBanner.destroy();
        }
    }

    /**
     * Unset fields keep Java defaults (null or 0). build() runs the constructor, which immediately
     * uses the activity's window, so setContext must be called before build.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit, param, gravity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public BannerManager build() {
            return new BannerManager(this);
        }
    }
}
