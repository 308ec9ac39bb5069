package com.tendcloud.wd.listener;

/**
 * Reward video listener; onAdClick(true, param) grants the reward.
 */
public interface WRewardListener extends WDListener {
    void onAdClick(boolean hasClick, int param);

    void onAdShow(int param);

    /**
     * Ready, close and failure carry no param, unlike click and show.
     */
    void onAdReady();

    void onAdClose();

    void onAdFailed(String msg);
}
