/*
 * Stand-in for the vivo ad SDK's error (an ad service, not to be had here).
 */
package com.vivo.mobilead.model;

public class VivoAdError {
    public String mErrorMsg;

    public VivoAdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
