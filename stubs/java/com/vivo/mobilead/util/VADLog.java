/*
 * Stand-in for the vivo ad SDK's log switch (an ad service, not to be had here).
 */
package com.vivo.mobilead.util;

import android.util.Log;

public class VADLog {
    public static void fullLog(boolean enable) {
        Log.i("VADLog", "fullLog " + enable);
    }
}
