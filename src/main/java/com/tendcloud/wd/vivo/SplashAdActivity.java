/*
 * Shows a launch screen that waits for SDK setup and permissions, then shows either a vivo splash
 * ad or a native ad laid out as a splash, and finally opens UWD and finishes. onCreate binds views
 * found by resource name and calls initAdSDK; its onShowMsg callback notifies Unity and requests
 * the permissions WdManager lists. A grant leads to fetchAd, which reads "splashAd_id" through
 * WdUtils.getMETA_Data and picks the ad kind; a denial opens the app's settings page. The ad paths
 * leave through startUWD, reached from no-ad callbacks, the native countdown, or the canJump
 * handshake between next, onPause and onResume.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.List;
import java.util.Locale;

public class SplashAdActivity extends Activity {

    // 是否可以跳转到主界面
    public boolean canJump = false;
    /**
     * Containers for the two native layouts: mAppDownloadAdView for ad type 2, mWebSiteAdView for
     * ad type 1; showAD shows one and hides the other.
     */
    private ViewGroup mAppDownloadAdView;
    private ViewGroup mWebSiteAdView;
    private TextView mTimerTv;
    private Activity mActivity;
    protected AQuery mAQuery;
    //vivo原生广告实例
    private VivoNativeAd mVivoNativeAd;
    /**
     * Started only for native ads: five seconds with one-second ticks, after which the screen
     * moves to UWD whether or not the ad was clicked.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3400 ms remaining shows "3 秒".
            mTimerTv.setText(String.format(Locale.getDefault(), "%d 秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTimerTv.setVisibility(View.GONE);
            timer.cancel();
            startUWD();
        }
    };
    /**
     * First ad from the native load; the click listeners read this field at click time.
     */
    private NativeResponse adItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Resources are looked up by name in the app package at runtime; getIdentifier returns 0
        // when a name is missing.
        int layoutId = getResources().getIdentifier("activity_native_ad", "layout", getPackageName());
        setContentView(layoutId);

        mAppDownloadAdView = findViewById(findIdByName("app_layout", "id"));
        mWebSiteAdView = findViewById(findIdByName("website_ad_layout", "id"));
        mTimerTv = findViewById(findIdByName("tv_timer", "id"));

        mAQuery = new AQuery(this);

        // Nothing is fetched here; ad loading waits for the SDK callback and then the permission
        // result.
        initAdSDK(this);

    }

    /**
     * Back and home key events are consumed here and never reach the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键和Home键被禁用
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initAdSDK(Activity activity) {
        WdLog.loge("initAdSDK");
        WdManager.$().initAdSDK(activity, false, new WDListener() {
            @Override
            public void onShowMsg(boolean showSuccess, int param, String msg) {
                WdLog.loge("initAdSDK2--onShowMsg- showSuccess:" + showSuccess + "- param:" + param + "- msg:" + msg);

                // Unity gets "param_showSuccess", for example "1_true"; the permission request
                // follows on every onShowMsg call.
                sendUnityCallBack("onShowMsg", param + "_" + showSuccess);

                // The outcome arrives through action; onRequestPermissionsResult below also
                // forwards the raw result to WdManager.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(SplashAdActivity.this, WdManager.$().getPermissionsArrays(), action);

            }
        });
    }

    /**
     * Sends to the Unity object "SDKManager"; a failing UnitySendMessage is caught and logged so
     * the splash flow continues.
     */
    public void sendUnityCallBack(String methodName, String message) {
        try {
            WdLog.loge("sendUnityCallBack-methodName:" + methodName + "- p:" + message);
            UnityPlayer.UnitySendMessage("SDKManager", methodName, message);
        } catch (Exception e) {
            WdLog.loge(methodName, e);
        }
    }

    /**
     * Returns 0 when no resource of that name and type exists in the package.
     */
    private int findIdByName(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * A grant continues to ad fetching; a denial sends the user to the settings page and closes
     * this screen.
     */
    private PermissionsResultAction action = new PermissionsResultAction() {

        @Override
        public void onGranted() {
            fetchAd();
        }

        @Override
        public void onDenied(String permission) {
            gotoSetting();
        }
    };

    private void fetchAd() {
        String splashAdId = WdUtils.getMETA_Data(this, "splashAd_id");

        // No configured id means no splash ad: go straight to UWD.
        if (TextUtils.isEmpty(splashAdId)) {
            startUWD();
        } else {
            // Expected form is "P*id" for a splash ad or "L*id" for a native one: "L*123" splits
            // to ["L", "123"]. "L*" splits to one part and "*123" gives an empty flag, and both
            // are only logged.
            if (splashAdId.contains("*") && splashAdId.split("\\*").length >= 2) {
                String[] adIds = splashAdId.split("\\*");
                if (TextUtils.equals(adIds[0], "P")) {
                    //拉取开屏广告
                    fetchSplashAD(adIds[1]);
                } else if (TextUtils.equals(adIds[0], "L")) {
                    //拉取原生广告作为开屏
                    fetchNativeAD(adIds[1]);
                } else {
                    WdLog.loge("开屏广告参数错误,横竖屏标志位不存在，splashAdId=" + splashAdId);
                }
            } else {
                WdLog.loge("开屏广告参数错误,splashAdId=" + splashAdId);
            }
        }
    }

    private void fetchNativeAD(String nativeAdId) {

        // The VivoNativeAd and its listener are built once; later calls reuse them, so the first
        // nativeAdId stays in use.
        if (mVivoNativeAd == null) {
            mVivoNativeAd = new VivoNativeAd(this, nativeAdId, new NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeResponse> ads) {
                    // Only the first ad of the list is shown; an empty or null list falls back to
                    // UWD.
                    if (ads != null && ads.size() > 0) {
                        adItem = ads.get(0);
                        showAD();
                    } else {
                        WdLog.loge("NOADReturn");
                        startUWD();
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    WdLog.loge("onNoAD:" + error);
                    startUWD();
                }
            });
        }
        mVivoNativeAd.loadAd();
    }

    //信息流开屏展示广告的代码实现
    private void showAD() {
        // The countdown starts before the null and type checks, so the screen moves on after five
        // seconds even for a null item or a type other than 1 or 2.
        mTimerTv.setVisibility(View.VISIBLE);
        timer.start();
        if (adItem != null) { //非空校验，广告可能会加载不到
            WdLog.loge("showAD:" + adItem.getAdType() + " " + adItem.getDesc());
            // Type 1 fills the website layout with the poster; AQuery's image(url, false, true)
            // skips the memory cache and uses the file cache.
            if (adItem.getAdType() == 1) {
                mWebSiteAdView.setVisibility(View.VISIBLE);
                mAppDownloadAdView.setVisibility(View.GONE);
                mAQuery.id(findIdByName("img_poster", "id")).image(adItem.getImgUrl(), false, true);
                //曝光上报
                adItem.onExposured(mWebSiteAdView);
                mAQuery.id(findIdByName("website_ad_layout", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClicked(view);
                    }
                });
                mAQuery.id(findIdByName("website_ad_logo", "id")).image(adItem.getAdLogo());
            } else if (adItem.getAdType() == 2) {
                mAppDownloadAdView.setVisibility(View.VISIBLE);
                mWebSiteAdView.setVisibility(View.GONE);
                // With no large image URL, the small icon, title and description are shown;
                // otherwise only the large background image.
                if (TextUtils.isEmpty(adItem.getImgUrl())) {//小图
                    mAQuery.id(findIdByName("app_icon_view", "id")).image(adItem.getIconUrl(), false, true).getView().setVisibility(View.VISIBLE);
                    mAQuery.id(findIdByName("app_title_view", "id")).text(adItem.getTitle()).getView().setVisibility(View.VISIBLE);
                    mAQuery.id(findIdByName("app_desc_view", "id")).text(adItem.getDesc()).getView().setVisibility(View.VISIBLE);
                    mAQuery.id(findIdByName("app_bg", "id")).getView().setVisibility(View.GONE);
                } else {
                    mAQuery.id(findIdByName("app_icon_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_title_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_desc_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_bg", "id")).image(adItem.getImgUrl(), false, true).getView().setVisibility(View.VISIBLE);
                }

                //曝光上报
                adItem.onExposured(mAppDownloadAdView);

                Button install_btn = findViewById(findIdByName("install_btn", "id"));
                // Status 0 gets the install button background; every other status gets the detail
                // background.
                switch (adItem.getAPPStatus()) {
                    case 0:
                        install_btn.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_install_btn", "drawable")));
                        break;
                    case 1:
                        install_btn.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_detail_btn", "drawable")));
                        break;
                    default:
                        install_btn.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_detail_btn", "drawable")));
                        break;
                }

                mAQuery.id(findIdByName("app_ad_logo", "id")).image(adItem.getAdLogo());
                // The container, the background image and the install button all forward clicks to
                // the same adItem.onClicked.
                mAppDownloadAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClicked(view);
                    }
                });
                mAQuery.id(findIdByName("app_bg", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClicked(view);
                    }
                });
                mAQuery.id(findIdByName("install_btn", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.onClicked(view);
                    }
                });
            }
        }

    }

    /**
     * The fetch timeout is 3000 ms. The screen leaves through onADDismissed via next or through
     * onNoAD; onADPresent and onADClicked only log. A thrown exception also falls back to UWD.
     */
    private void fetchSplashAD(String splash_id) {

        try {
            // 开屏参数
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            // 设置开屏最长加载时长
            builder.setFetchTimeout(3000);
            // 设置标题"广告联盟"
            builder.setTitle("广告联盟");
            // 设置文案"娱乐休闲首选游戏"
            builder.setDesc("娱乐休闲首选游戏");    // 根据开屏广告ID新建开屏对象。

            new VivoSplashAd(SplashAdActivity.this, splash_id, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    WdLog.loge("onADDismissed---开屏广告消失");
                    next();
                }

                @Override
                public void onNoAD(AdError error) {
                    WdLog.loge("onNoAD---没有广告:" + error.getErrorMsg());
                    startUWD();
                }

                @Override
                public void onADPresent() {
                    WdLog.loge("onADPresent---开屏广告展示成功");
                }

                @Override
                public void onADClicked() {
                    WdLog.loge("onADClicked---广告被点击");
                }
            }, builder.build());

        } catch (Exception e) {
            Log.e("Exception---", "error:", e);
            e.printStackTrace();
            startUWD();
        }
    }

    /**
     * Moves on at once while the screen is in the foreground; while paused it only sets canJump,
     * so onResume moves on when the user returns.
     */
    private void next() {
        if (canJump) {
            startUWD();
        } else {
            canJump = true;
        }
    }

    /**
     * finish removes the splash from the back stack, so pressing back in UWD does not return here.
     */
    private void startUWD() {
        Intent intent = new Intent(this, UWD.class);
        startActivity(intent);
        finish();
    }

    /**
     * Marks the screen as not in the foreground, so a dismissal during the pause is deferred.
     */
    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * Trace: a pause sets canJump false; if the splash ad dismisses meanwhile, next sets it true;
     * on return this block calls next and starts UWD. On the first resume canJump is still false,
     * so only the assignment runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Shows a toast, opens this app's details page in system settings and finishes; any failure is
     * only logged.
     */
    private void gotoSetting() {
        try {

            Toast.makeText(this, "应用缺少运行必须的权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            WdLog.loge("getPermissions", e);
        }
    }

    /**
     * Forwarded to WdManager after the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WdManager.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
