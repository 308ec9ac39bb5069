package com.tendcloud.wd.bean;

/**
 * A placement's config: its daily limit (first the game's, then the config service's), free mode,
 * canOpen and rate.
 */
public class AdBean {
    /**
     * -1 means no limit, and in free mode -2 means three. The service's value replaces the game's.
     */
    private int limit;
    private boolean free;
    private boolean canOpen;
    /**
     * Stays 0 until the service sends a rate.
     */
    private int rate;

    public AdBean(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
