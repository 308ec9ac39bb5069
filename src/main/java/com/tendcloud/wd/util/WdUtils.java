package com.tendcloud.wd.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.tendcloud.wd.ad.AdWrapper;
import com.tendcloud.wd.bean.AdBean;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class WdUtils {
    /** The placement config service: the manifest meta-data wd_config_url, read at init. */
    public static String configUrl;

    /**
     * Application meta-data as a string; aapt stores a number as an int. Null when absent.
     */
    public static String getMETA_Data(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get keeps the stored type, so String.valueOf turns an int 100 into "100".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            WdLog.loge("getMETA_Data--" + name, e);
            return null;
        }
    }

    /**
     * The app's version code, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // The config service receives this value as its channel parameter.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            WdLog.loge("getVersionCode", e);
            return 0;
        }
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIp() {
        try {
            // Takes the first IPv4 address found, in whatever order the system lists its
            // interfaces.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            WdLog.loge("getIp", e);
        }
        // Also returned after an exception.
        return "";
    }

    /**
     * Today as yyyyMMdd, the day part of the daily show counters.
     */
    public static String getCurrentDay() {
        // Uses the default time zone, so the day changes at local midnight. A new formatter per
        // call avoids sharing SimpleDateFormat between threads.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The banner's gravity: 1 is top centre, any other value bottom centre.
     */
    public static int getGravity(int gravity) {
        // For example, 1 gives TOP|CENTER_HORIZONTAL, while 0 or 2 give BOTTOM|CENTER_HORIZONTAL.
        return (gravity == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Destroys each ad of the map, then empties it.
     */
    public static void onClean(Activity activity, Map<String, ? extends AdWrapper<?>> map) {
        for (AdWrapper<?> wrapper : map.values()) {
            // Null values are skipped; the map is cleared either way.
            if (wrapper != null) {
                wrapper.destroyAd(activity);
            }
        }
        map.clear();
    }

    /**
     * Asks the config service for the placement of openId and sets the keys that its answer holds.
     * When the service can't be reached or answers no JSON, the bean stays as it was.
     */
    public static void newAdBean(AdBean bean, String openId, int channel, String ip) {
        // Without a URL no request is made, and the bean keeps its values.
        if (TextUtils.isEmpty(configUrl)) {
            WdLog.loge("newAdBean--请检查AndroidManifest.xml文件中的wd_config_url标签元素");
            return;
        }
        HttpURLConnection connection = null;
        try {
            // Nulls are sent as empty values. URLEncoder turns "a b" into "a+b".
            String query = "openId=" + URLEncoder.encode(openId == null ? "" : openId, "UTF-8")
                    + "&channel=" + channel
                    + "&ip=" + URLEncoder.encode(ip == null ? "" : ip, "UTF-8");
            // "?" is appended, so configUrl must not already carry a query.
            connection = (HttpURLConnection) new URL(configUrl + "?" + query).openConnection();
            // Each timeout is 5 s, so an unreachable service costs the config thread time, not the
            // main thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            StringBuilder body = new StringBuilder();
            // An error status of 400 or above makes getInputStream throw, which lands in the
            // catch.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            // A body that isn't a JSON object throws here, leaving the bean unchanged.
            JSONObject json = new JSONObject(body.toString());
            // Absent keys keep the bean's value. A key of the wrong type throws after the keys
            // before it are already set.
            if (json.has("limit")) {
                bean.setLimit(json.getInt("limit"));
            }
            if (json.has("free")) {
                bean.setFree(json.getBoolean("free"));
            }
            if (json.has("canOpen")) {
                bean.setCanOpen(json.getBoolean("canOpen"));
            }
            if (json.has("rate")) {
                bean.setRate(json.getInt("rate"));
            }
            WdLog.loge("newAdBean--openId:" + openId + "--config:" + json);
        } catch (Exception e) {
            WdLog.loge("newAdBean--config service not reached, AdBean unchanged--openId:" + openId, e);
        } finally {
            if (connection != null) {
                // Runs whether or not the read succeeded.
                connection.disconnect();
            }
        }
    }
}
