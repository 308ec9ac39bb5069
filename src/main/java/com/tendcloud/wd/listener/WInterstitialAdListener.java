/*
 * Single-placement interstitial callbacks; only click and show carry the param.
 */
package com.tendcloud.wd.listener;

public interface WInterstitialAdListener extends WDListener {
    void onAdClick(boolean hasClick, int param);

    void onAdShow(int param);

    void onAdReady();

    void onAdClose();

    void onAdFailed(String msg);
}
