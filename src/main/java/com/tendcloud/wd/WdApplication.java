/*
 * Starts the SDK as the app process starts, with debug off.
 */
package com.tendcloud.wd;

import android.app.Application;

public class WdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WdManager.$().init(this, false);
    }
}
