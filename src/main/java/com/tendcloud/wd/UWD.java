package com.tendcloud.wd;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * The game's activity, opened after the splash: it forwards its lifecycle and permission results
 * to the SDK, and on back quits through the channel unless an ad consumed the key.
 */
public class UWD extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        WdManager.$().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WdManager.$().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy tears the activity down.
        WdManager.$().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WdManager.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the SDK first. True means an ad consumed it, so the game does not quit.
        if (!WdManager.$().onBackPressed(this)) {
            WdManager.$().onQuitGame(this);
        }
    }
}
