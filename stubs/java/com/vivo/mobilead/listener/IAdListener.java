/*
 * Stand-in for the vivo ad SDK's banner and interstitial listener (an ad service, not to be had here).
 */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(VivoAdError error);
}
