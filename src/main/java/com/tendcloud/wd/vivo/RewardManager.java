/*
 * Wraps a vivo VideoAD so the shared RewardWrapper listener sees load, show, reward and close
 * events. It gates each show against per-day counters kept in SharedPreferences. initAD builds the
 * VideoAD with a listener that stores the loaded response and sets isAdReady, then calls loadAd;
 * showAd checks the counters and readiness before playing that stored response. One Handler and
 * Runnable pair re-runs loadAd, and each callback that schedules it first removes any pending run,
 * so at most one reload waits at a time. After a video is shown, the bridge methods forward host
 * Activity resume, pause and back events to the VideoAD.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;

/**
 * Rewarded video wrapper for the vivo video SDK. Each load, show and finish event is forwarded to
 * mListener, and a timer reloads the ad after a failure, a refused request or a playback start.
 */
public class RewardManager extends RewardWrapper {
    /**
     * Rebuilt on each initAD call; loadAd only logs while it is null.
     */
    private VideoAD mVideoAD;
    /**
     * Set by onAdLoad; showAd plays it only while isAdReady is true, which onAdLoad sets in the
     * same step.
     */
    private VideoADResponse mVideoADResponse;
    /**
     * Null until the first play in showAd, so the bridge methods do nothing before then.
     */
    private ActivityBridge mActivityBridge;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so
     * delayed reloads run on that thread.
     */
    private Handler mTimeHandler = new Handler();
    /**
     * Shared by every reschedule and by destroyAd, so removeCallbacks with this one instance
     * cancels whichever reload is pending.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * Only stores configuration through init; no ad object exists until initAD runs.
     */
    protected RewardManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    public RewardManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    /**
     * Cancels a pending reload so no loadAd fires after teardown; the VideoAD and stored response
     * are left as they are.
     */
    @Override
    public void destroyAd(Activity activity) {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }

    @Override
    public void initAD() {
        WdLog.loge("激励广告initAD");
        try {
            // Returning here also skips the loadAd at the end, so nothing is requested without an
            // Activity.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告初始化失败");
                return;
            }

            mVideoAD = new VideoAD(mActivity.get(), mAdId, new VideoAdListener() {

                @Override
                public void onAdLoad(VideoADResponse videoADResponse) {

                    mVideoADResponse = videoADResponse;
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady();
                    }

                    WdLog.loge("--onAdSuccess");

                    // A success cancels any reload queued by an earlier failure or frequency
                    // refusal.
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        WdLog.loge("--onAdSuccess---广告加载成功，移除定时器");
                    }
                }

                @Override
                public void onAdFailed(String msg) {

                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(msg);
                    }
                    WdLog.loge("--onAdFailed：" + msg);

                    // Failures retry after 30 seconds; each new failure restarts the 30-second
                    // wait rather than stacking another reload.
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 30 * 1000);
                        WdLog.loge("--onAdFailed---广告加载失败，开启定时器，30秒后重新加载广告");
                    }
                }

                @Override
                public void onVideoStart() {

                    // The response is being consumed, so readiness drops and a reload is scheduled
                    // 60 seconds later to have the next ad ready.
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdShow(mParam);
                    }
                    WdLog.loge("--onVideoStart--开始播放广告");

                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                        WdLog.loge("--onVideoStart---开启定时器，1分钟后重新加载广告");

                    }
                }

                @Override
                public void onVideoCompletion() {

                    // The reward is reported here on full completion only, as onAdClick(true,
                    // mParam); closing early reaches onVideoClose with no reward call.
                    if (mListener != null) {
                        mListener.onAdClick(true, mParam);
                    }

                    WdLog.loge("--onVideoCompletion--视频播放完毕--发放奖励");

                }

                @Override
                public void onVideoClose(int finishPercent) {

                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                    WdLog.loge("--onVideoPlayClose");

                }

                @Override
                public void onVideoCloseAfterComplete() {

                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                    WdLog.loge("--onVideoCloseAfterComplete");

                }

                // Play errors and network errors only log; they neither clear isAdReady nor
                // schedule a reload.
                @Override
                public void onVideoError(String msg) {

                    WdLog.loge("--onVideoError");
                }

                @Override
                public void onFrequency() {

                    WdLog.loge("--onFrequency--广告请求太频繁，1分钟后重试");
                    // The ad service refused the request as too frequent; retry in 60 seconds,
                    // replacing any pending reload.
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                    }
                }

                @Override
                public void onNetError(String msg) {

                    WdLog.loge("--onNetError");
                }
            });

        } catch (Exception e) {
            // Even when building the VideoAD throws, loadAd still runs and just logs that mVideoAD
            // is null.
            WdLog.loge("RewardManager--initAD", e);
        }

        loadAd();
    }

    @Override
    public void loadAd() {

        WdLog.loge("激励广告load");

        if (mVideoAD != null) {
            mVideoAD.loadAd();
            WdLog.loge("加载激励广告");
        } else {
            WdLog.loge("激励广告加载失败，RewardVideoAd为空");
        }
    }

    @Override
    public boolean showAd() {

        boolean success = false;

        // Counters are per day and per mParam: for a day string D and param 2 the key is "D_2", so
        // each placement and each day starts from 0.
        String today = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences sp = mContext.getSharedPreferences("wd_share", Activity.MODE_PRIVATE);
        // 已展示次数
        int showCount = sp.getInt(today, 0);

        // 可以展示的次数
        int limit = mAdBean.getLimit();

        WdLog.loge("vivo-showAd--openid:" + mOpenId + "--limit:" + limit);

        //是否为免费用户
        if (mAdBean.isFree()) {

            // Free users use a separate counter with the "public_coins_" prefix and are rewarded
            // at once through onAdClick without any video being played.
            int publicAdCount = sp.getInt("public_coins_" + today, 0);
            WdLog.loge("vivo-showAd--publicAdCount:" + publicAdCount);

            // -2 maps to 3 free rewards: with limit -2 and a stored count of 2, the count becomes
            // 3 and the reward fires; the next call fails 3 < 3 and gets showMsg(false, "3").
            limit = limit == -2 ? 3 : limit;
            if (publicAdCount < limit) {
                sp.edit().putInt("public_coins_" + today, ++publicAdCount).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    success = true;
                }
            } else {
                showMsg(false, "3");
            }

        } else {

            // -1 means no cap here: with limit 5 and showCount 5 the call is over, with limit -1
            // it never is. The remaining checks run in order: activity, VideoAD, canShow,
            // readiness.
            boolean over = showCount >= limit && limit != -1;
            if (over) {
                WdLog.loge("展示次数已达上限，激励广告展示失败" + "-次数:" + showCount);
                showMsg(false, "3");
            }
            else if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告展示失败");

                if (mListener != null) {
                    mListener.onAdFailed("activity对象为空，激励广告展示失败");
                }
            } else if (mVideoAD == null) {
                WdLog.loge("VideoAd对象为空，激励广告展示失败");

                if (mListener != null) {
                    mListener.onAdFailed("VideoAd对象为空，激励广告展示失败");
                }
            } else if (!canShow) {
                WdLog.loge("数据还未请求到，激励广告展示失败");

                if (mListener != null) {
                    mListener.onAdFailed("数据还未请求到，激励广告展示失败");
                }
            } else {
                if (isAdReady) {
                    // The count is written before playVideoAD is called, so it counts play
                    // attempts rather than completed videos.
                    sp.edit().putInt(today, ++showCount).apply();
                    WdLog.loge("RewardVideoAd.showAd方法调用成功");
                    showMsg(true, "1");
                    WdLog.loge("主线程：" + (Thread.currentThread() == Looper.getMainLooper().getThread()));

                    // VideoAD is assigned as the ActivityBridge so the host Activity's lifecycle
                    // events reach the player from now on.
                    mActivityBridge = mVideoAD;
                    mVideoADResponse.playVideoAD(mActivity.get());
                } else {
                    WdLog.loge("广告未准备好-次数:" + showCount);
                    showMsg(false, "2");
                }
            }
        }

        // success becomes true only on the free path with a listener set; the playback path
        // reports through showMsg instead.
        return success;
    }

    /**
     * For the host Activity's lifecycle methods; a no-op before the first show.
     */
    void bridgeOnResume() {
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    void bridgeOnPause() {
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    /**
     * Returns whether the player consumed the back press; false before any show, so the host
     * handles it itself.
     */
    boolean bridgeOnBackPress() {
        if (mActivityBridge != null) {
            return mActivityBridge.onBackPressed();
        }

        return false;
    }

    /**
     * Unset fields keep Java defaults (null, 0), which pass straight to init through the
     * constructor.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity context) {
            this.activity = context;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public RewardManager build() {
            return new RewardManager(this);
        }
    }
}
