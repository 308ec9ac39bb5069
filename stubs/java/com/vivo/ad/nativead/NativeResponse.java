/*
 * Stand-in for one vivo native ad (an ad service, not to be had here): an app ad (type 2, status 0)
 * with a title and description, no images to fetch, and a plain coloured ad logo.
 */
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

public class NativeResponse {
    private static final String TAG = "NativeResponse";

    public int getAdType() {
        return 2;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "原生广告";
    }

    public String getImgUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(48, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xffffc107);
        return logo;
    }

    public int getAPPStatus() {
        return 0;
    }

    public void onExposured(View view) {
        Log.i(TAG, "onExposured");
    }

    public void onClicked(View view) {
        Log.i(TAG, "onClicked");
    }
}
