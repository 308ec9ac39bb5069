package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks for runtime permissions and keeps each action until the activity's result, forwarded
 * through notifyPermissionsChange, answers all of its permissions.
 */
public class PermissionsManager {
    /**
     * Every ask uses one request code. Results are matched by permission name, not by code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager sInstance;

    /** Each kept action with the permissions it still waits for. */
    private final Map<PermissionsResultAction, Set<String>> mPending = new LinkedHashMap<>();

    /**
     * Lazy singleton. Tests clear sInstance through reflection between runs.
     */
    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    /**
     * Calls onGranted at once when every permission is granted; else keeps the action and asks
     * the activity for the missing ones.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the missing permissions are asked for, so the action never waits on ones
            // already granted.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // The action is the key, so asking again with the same action replaces its waiting set.
        mPending.put(action, new HashSet<>(missing));
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * For each kept action: onDenied with its first denied permission, or onGranted once all of
     * its permissions are granted; either way the action is dropped.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Iterates over a copy, so entries can be removed and callbacks can ask again during the
        // loop.
        for (Map.Entry<PermissionsResultAction, Set<String>> entry : new ArrayList<>(mPending.entrySet())) {
            Set<String> waiting = entry.getValue();
            String denied = null;
            // Stops at the first denial. A cancelled request arrives with empty arrays and answers
            // no action.
            for (int i = 0; i < permissions.length && i < results.length && denied == null; i++) {
                // Permissions this action doesn't wait for are skipped. A removed permission can't
                // count twice.
                if (!waiting.remove(permissions[i])) {
                    continue;
                }
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permissions[i];
                }
            }
            if (denied != null) {
                mPending.remove(entry.getKey());
                entry.getKey().onDenied(denied);
            } else if (waiting.isEmpty()) {
                mPending.remove(entry.getKey());
                entry.getKey().onGranted();
            }
        }
    }
}
