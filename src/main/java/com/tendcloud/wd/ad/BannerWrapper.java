/*
 * Banner ad base: the shared placement setup plus a gravity, and closing the banner.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.listener.WBannerListener;

public abstract class BannerWrapper extends AdWrapper<WBannerListener> {
    /** Gravity of the banner's container in the decor view. */
    protected int mGravity;

    /**
     * Runs the shared init first, which sets the ids and a fresh AdBean, then keeps the gravity.
     */
    public void init(Activity activity, String adId, String openId, int limit, int param, int gravity) {
        init(activity, adId, openId, limit, param);
        mGravity = gravity;
    }

    public abstract void closeBanner();
}
