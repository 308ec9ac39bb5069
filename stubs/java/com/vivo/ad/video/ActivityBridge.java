/*
 * Stand-in for the vivo video SDK's activity bridge (an ad service, not to be had here).
 */
package com.vivo.ad.video;

public interface ActivityBridge {
    void onResume();

    void onPause();

    boolean onBackPressed();
}
