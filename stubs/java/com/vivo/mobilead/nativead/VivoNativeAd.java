/*
 * Stand-in for the vivo native ad loader (an ad service, not to be had here): loadAd() hands one
 * response to onADLoaded for a good id and reports onNoAD for an empty one.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Collections;

public class VivoNativeAd {
    private final String mAdId;
    private final NativeAdListener mListener;

    public VivoNativeAd(Activity activity, String adId, NativeAdListener listener) {
        mAdId = adId;
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdId)) {
                    mListener.onNoAD(new AdError("no native ad for id '" + mAdId + "'"));
                } else {
                    mListener.onADLoaded(Collections.singletonList(new NativeResponse()));
                }
            }
        });
    }
}
