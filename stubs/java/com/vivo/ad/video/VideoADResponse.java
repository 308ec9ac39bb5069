/*
 * Stand-in for a loaded vivo reward video (an ad service, not to be had here): playVideoAD plays it
 * to the end, a few seconds after its start: start, completion, close after completion.
 */
package com.vivo.ad.video;

import android.app.Activity;

public class VideoADResponse {
    static final long VIDEO_MILLIS = 3000;
    private final VideoAD mVideoAD;

    VideoADResponse(VideoAD videoAD) {
        mVideoAD = videoAD;
    }

    public void playVideoAD(Activity activity) {
        mVideoAD.mPlaying = true;
        mVideoAD.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoAD.mListener.onVideoStart();
            }
        });
        mVideoAD.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoAD.mPlaying = false;
                mVideoAD.mListener.onVideoCompletion();
                mVideoAD.mListener.onVideoCloseAfterComplete();
            }
        }, VIDEO_MILLIS);
    }
}
