/*
 * Shows a black splash screen, starts the ad SDK through WdManager and, once its init callback
 * fires, asks for the permissions WdManager lists. The permission outcome picks the next step: a
 * full grant leads to jump, which opens SplashAdActivity (after a 2-second pause on the very first
 * run), and a denial sends the user to this app's system settings page.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;

public class USplashActivity extends Activity {

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Android only brought an existing task to the front, this extra instance closes at
        // once and skips SDK setup and the permission request.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // Kept so the delayed Runnable in jump can start and finish this activity.
            this.mActivity = this;
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundColor(Color.BLACK);

            setContentView(linearLayout);

            WdLog.loge("initAdSDK");
            WdManager.$().initAdSDK(mActivity, false, new WDListener() {
                @Override
                public void onShowMsg(boolean showSuccess, int param, String msg) {
                    // The permission request follows every callback, whether showSuccess is true
                    // or false.
                    WdLog.loge("initAdSDK--onShowMsg- showSuccess:" + showSuccess + "- param:" + param + "- msg:" + msg);
                    //广告初始化完成之后获取权限
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(USplashActivity.this, WdManager.$().getPermissionsArrays(), action);
                }
            });
        }
    }

    /**
     * Created with the instance, so it is already set when the init callback passes it to the
     * permission request.
     */
    private PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            jump();
        }

        @Override
        public void onDenied(String permission) {
            gotoSetting();
        }
    };

    private void jump() {
        //启动开屏广告
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so a fresh install waits 2000 ms before the ad screen; the
        // Runnable then stores false, and later launches take the else branch straight away.
        if (sp.getBoolean("first", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.startActivity(new Intent(mActivity, SplashAdActivity.class));
                    mActivity.finish();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("first", false);
                    editor.apply();
                }
            }, 2000);
        } else {
            startActivity(new Intent(this, SplashAdActivity.class));
            finish();
        }
    }

    /**
     * 去系统设置界面
     */
    private void gotoSetting() {
        try {
            Toast.makeText(this, "应用缺少运行必须的权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // Opens this package's details page in system settings; if starting it throws, the
            // exception is only logged and finish is skipped.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            WdLog.loge("getPermissions", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WdManager.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
