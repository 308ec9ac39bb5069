/*
 * Stand-in for the vivo ad SDK's native and splash error (an ad service, not to be had here).
 */
package com.vivo.ad.model;

public class AdError {
    private final String mErrorMsg;

    public AdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + mErrorMsg + "}";
    }
}
