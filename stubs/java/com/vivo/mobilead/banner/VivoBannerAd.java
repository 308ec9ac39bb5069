/*
 * Stand-in for the vivo banner ad (an ad service, not to be had here): for a good id the ad view is
 * a plain coloured strip and the listener hears ready, then shown; an empty id is refused through
 * onAdFailed.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private final IAdListener mListener;
    private View mAdView;
    private boolean mDestroyed;

    public VivoBannerAd(Activity activity, final String adId, IAdListener listener) {
        mListener = listener;
        if (!TextUtils.isEmpty(adId)) {
            mAdView = new View(activity);
            mAdView.setBackgroundColor(0xff1e88e5);
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mAdView == null) {
                    mListener.onAdFailed(new VivoAdError("no banner ad for id '" + adId + "'"));
                } else {
                    mListener.onAdReady();
                    mListener.onAdShow();
                }
            }
        });
    }

    public void setShowClose(boolean showClose) {
    }

    public void setRefresh(int seconds) {
    }

    public View getAdView() {
        return mAdView;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
