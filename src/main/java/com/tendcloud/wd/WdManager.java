package com.tendcloud.wd;

import com.tendcloud.wd.base.Base;
import com.tendcloud.wd.vivo.WdSDKWrapper;

/**
 * The game's entry to the SDK: $() answers the app's one Base, this channel's WdSDKWrapper.
 */
public class WdManager {
    private static Base sBase;

    /**
     * Synchronized so that two first callers can't each build a wrapper.
     */
    public static synchronized Base $() {
        if (sBase == null) {
            sBase = new WdSDKWrapper();
        }
        return sBase;
    }
}
