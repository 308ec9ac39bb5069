/*
 * Stand-in for the vivo interstitial ad (an ad service, not to be had here): load() reports ready for
 * a good id and onAdFailed for an empty one; showAd() reports shown, then closed.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdId;
    private final IAdListener mListener;

    public VivoInterstialAd(Activity activity, String adId, IAdListener listener) {
        mAdId = adId;
        mListener = listener;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdId)) {
                    mListener.onAdFailed(new VivoAdError("no interstitial ad for id '" + mAdId + "'"));
                } else {
                    mListener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                mListener.onAdClosed();
            }
        });
    }
}
