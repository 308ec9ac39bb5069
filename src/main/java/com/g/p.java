package com.g;

/**
 * Placement values copied by the interstitial managers when an ad shows: whether the placement may
 * open, and its rate.
 */
public class p {
    /**
     * Both fields start at Java defaults, false and 0, until set.
     */
    public static boolean a;
    public static int r;
}
