/*
 * Stand-in for the vivo video SDK's listener (an ad service, not to be had here).
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoADResponse response);

    void onAdFailed(String msg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int finishPercent);

    void onVideoCloseAfterComplete();

    void onVideoError(String msg);

    void onFrequency();

    void onNetError(String msg);
}
