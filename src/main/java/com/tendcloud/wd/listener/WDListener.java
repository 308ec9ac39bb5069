package com.tendcloud.wd.listener;

/**
 * Result of an SDK step: whether it succeeded, the param of the placement it concerns (-1 for none)
 * and a message or code.
 */
public interface WDListener {
    /**
     * AdWrapper.showMsg passes the wrapper's mParam as param.
     */
    void onShowMsg(boolean showSuccess, int param, String msg);
}
