/*
 * Reward video ad base, typing its listener as WRewardListener.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.listener.WRewardListener;

public abstract class RewardWrapper extends AdWrapper<WRewardListener> {
}
