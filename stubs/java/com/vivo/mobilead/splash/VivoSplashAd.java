/*
 * Stand-in for the vivo splash ad (an ad service, not to be had here): for a good id it presents at
 * once and dismisses 3 s later; an empty id is refused through onNoAD.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;

public class VivoSplashAd {
    static final long SHOW_MILLIS = 3000;

    public VivoSplashAd(Activity activity, final String adId, final SplashADListener listener, SplashAdParams params) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError("no splash ad for id '" + adId + "'"));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}
