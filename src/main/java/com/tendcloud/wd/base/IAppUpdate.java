/*
 * Contract for checking for an app update and registering or unregistering an update receiver
 * against a Context.
 */
package com.tendcloud.wd.base;

import android.content.Context;

public interface IAppUpdate {
    void checkAppUpdate();
    void registerAppUpdateReceiver(Context context);
    void unregisterAppUpdateReceiver();
}
