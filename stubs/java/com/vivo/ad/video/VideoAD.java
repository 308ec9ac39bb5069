/*
 * Stand-in for the vivo reward video ad (an ad service, not to be had here): loadAd() hands a
 * response to onAdLoad for a good id and reports onAdFailed for an empty one. While a video plays,
 * the back key is consumed.
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class VideoAD implements ActivityBridge {
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final VideoAdListener mListener;
    private final String mAdId;
    boolean mPlaying;

    public VideoAD(Activity activity, String adId, VideoAdListener listener) {
        mAdId = adId;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdId)) {
                    mListener.onAdFailed("no video ad for id '" + mAdId + "'");
                } else {
                    mListener.onAdLoad(new VideoADResponse(VideoAD.this));
                }
            }
        });
    }

    @Override
    public void onResume() {
        Log.i("VideoAD", "onResume");
    }

    @Override
    public void onPause() {
        Log.i("VideoAD", "onPause");
    }

    @Override
    public boolean onBackPressed() {
        return mPlaying;
    }
}
