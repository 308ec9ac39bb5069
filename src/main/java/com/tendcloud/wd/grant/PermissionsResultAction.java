package com.tendcloud.wd.grant;

/**
 * What to do once runtime permissions are answered: onGranted when all are granted, else
 * onDenied with the first one denied.
 */
public abstract class PermissionsResultAction {
    /**
     * Called at most once per request; the action is then dropped.
     */
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
