/*
 * Interstitial ad base, typing its listener as WInterstitialAdListener.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.listener.WInterstitialAdListener;

public abstract class InterstitialWrapper extends AdWrapper<WInterstitialAdListener> {
}
