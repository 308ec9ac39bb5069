package com.tendcloud.wd.bean;

/**
 * One placement of a two-step interstitial: its openId and config.
 */
public class OnlyOne {
    private final String openId;
    /**
     * Shares the AdBean object the wrapper made, so config updates to it show here.
     */
    private final AdBean adBean;

    public OnlyOne(String openId, AdBean adBean) {
        this.openId = openId;
        this.adBean = adBean;
    }

    public String getOpenId() {
        return openId;
    }

    public AdBean getAdBean() {
        return adBean;
    }
}
