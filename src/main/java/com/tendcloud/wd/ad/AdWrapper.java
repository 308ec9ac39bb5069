package com.tendcloud.wd.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;

/**
 * Shared base of the ad wrappers: one placement (ad id, openId, param) with its config, its
 * listener, and the state the managers keep while loading and showing.
 */
public abstract class AdWrapper<T extends WDListener> {
    /**
     * Weak, so a kept wrapper does not hold on to a finished activity.
     */
    protected WeakReference<Activity> mActivity;
    /** The app's context, kept for the "wd_share" counters once the activity is gone. */
    protected Context mContext;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected AdBean mAdBean;
    protected T mListener;
    /** Set once the placement config has been asked for; a show before then is refused. */
    protected volatile boolean canShow;
    protected boolean isAdReady;
    protected int mFailedCount;

    public void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        // The game's limit stands until the config service answers.
        mAdBean = new AdBean(limit);
    }

    /**
     * The listener handed to Base for this ad type; each wrapper's listener type extends
     * WDListener.
     */
    @SuppressWarnings("unchecked")
    public void setAdListener(WDListener listener) {
        // The cast is erased, so a wrong listener type only fails where a subclass uses it as its
        // own type.
        mListener = (T) listener;
    }

    public void showMsg(boolean success, String msg) {
        if (mListener != null) {
            mListener.onShowMsg(success, mParam, msg);
        }
    }

    /**
     * Refreshes mAdBean from the config service off the main thread, then allows shows, whether
     * the service answered or not.
     */
    public void initTime() {
        // A network call can't run on the main thread. Each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The version code is sent to the service as its channel parameter.
                    WdUtils.newAdBean(mAdBean, mOpenId, WdUtils.getVersionCode(mContext), WdUtils.getIp());
                } catch (Exception e) {
                    WdLog.loge("initTime", e);
                }
                // Set even after a failure, so an unreachable service leaves the game's limit in
                // force.
                canShow = true;
            }
        }).start();
    }

    /**
     * True when today's count has reached the limit, so a show would be refused with "3".
     */
    public boolean isLimitReached() {
        return isLimitReached(mParam, mAdBean);
    }

    /**
     * Reads the counters that showAd keeps in "wd_share": free mode counts "public_coins_" grants
     * (a limit of -2 meaning 3), other shows count under the day and param; -1 means no limit.
     */
    protected boolean isLimitReached(int param, AdBean bean) {
        // The key is yyyyMMdd_param, so counters start fresh each day and for each placement.
        String today = WdUtils.getCurrentDay() + "_" + param;
        SharedPreferences sp = mContext.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int limit = bean.getLimit();
        if (bean.isFree()) {
            // For example, a limit of -2 with 3 grants today gives 3 >= 3, so the limit is
            // reached.
            return sp.getInt("public_coins_" + today, 0) >= (limit == -2 ? 3 : limit);
        }
        // A limit of -1 disables the check. A limit of 0 is reached before any show.
        return limit != -1 && sp.getInt(today, 0) >= limit;
    }

    public abstract void initAD();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd(Activity activity);
}
