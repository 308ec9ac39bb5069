package com.tendcloud.wd.listener;

/**
 * Listener of the two-step interstitial; every callback names the param of the placement.
 */
public interface WInterstitial2AdListener extends WDListener {
    /**
     * The param picks the placement, since one ad serves several placements.
     */
    void onAdClick(boolean hasClick, int param);

    void onAdShow(int param);

    void onAdReady(int param);

    void onAdClose(int param);

    void onAdFailed(int param, String msg);
}
