/*
 * Stand-in for Unity's player (an engine, not rebuilt here): a message sent to the game is logged
 * with its object, method and text, so a run shows what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * This only logs the message. Unity's player delivers it to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
