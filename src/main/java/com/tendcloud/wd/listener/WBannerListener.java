/*
 * Banner callbacks: a click, or a failure with its message.
 */
package com.tendcloud.wd.listener;

public interface WBannerListener extends WDListener {
    void onAdClick(boolean hasClick);

    void onAdFailed(String msg);
}
