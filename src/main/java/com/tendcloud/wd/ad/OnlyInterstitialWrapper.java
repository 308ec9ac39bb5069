package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.listener.WInterstitial2AdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One interstitial ad serving several placements, each kept in _Map under its param as a string.
 */
public abstract class OnlyInterstitialWrapper extends AdWrapper<WInterstitial2AdListener> {
    /** Read by the config thread while init may add placements. */
    protected final Map<String, OnlyOne> _Map = new ConcurrentHashMap<>();

    /**
     * Each init adds (or replaces) the placement of that param.
     */
    @Override
    public void init(Activity activity, String adId, String openId, int limit, int param) {
        // super.init overwrites the shared fields, so they always hold the placement added last.
        super.init(activity, adId, openId, limit, param);
        // Each placement keeps its own AdBean, the one super.init just made.
        _Map.put(param + "", new OnlyOne(openId, mAdBean));
    }

    /**
     * True when no placement has that param, or when its count has reached its limit.
     */
    public boolean isLimitReached(int param) {
        OnlyOne onlyOne = _Map.get(param + "");
        // An unknown param counts as reached, so that placement is hidden.
        return onlyOne == null || isLimitReached(param, onlyOne.getAdBean());
    }

    public abstract void showAd(int param);
}
