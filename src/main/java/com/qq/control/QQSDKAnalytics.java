/*
 * Turns app events into flat JSON objects and writes each one as a single info line to logcat.
 * User properties are merged into one JSON string kept in the SDK preferences. Event methods build
 * their object with json(), and log() stamps it with the time before printing. Property setters
 * all go through setUserProperty, which reads the stored object with userProperties(), merges the
 * new keys and writes the whole string back. getOaId reads from the same string, and nothing is
 * cached in memory between calls.
 */
package com.qq.control;

import android.content.SharedPreferences;
import android.util.Log;

import com.qq.analytics.ThinkingConstants;
import com.qq.tools.CommPrefersUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报：每个事件以一行 JSON 写入日志(tag "QQSDKAnalytics")，用户属性保存在 SharedPreferences。
 */
public class QQSDKAnalytics {

    private static final String TAG = "QQSDKAnalytics";
    /* 用户属性(JSON)的保存key */
    private static final String USER_PROPERTY = "qq_user_property";

    /**
     * Created on the first instance() call and then reused; the class has no other state, so all
     * calls share the same preferences.
     */
    private static QQSDKAnalytics instance;

    public static QQSDKAnalytics instance() {
        if (instance == null) {
            instance = new QQSDKAnalytics();
        }
        return instance;
    }

    /**
     * 数据链路事件
     */
    public void logTaskEventWithPage(String type, String page, String action, boolean status, String params) {
        // The event type is fixed to "task" and status is stored as a JSON boolean; a null string
        // argument leaves its key out, because JSONObject.put with a null value removes the key.
        log(json(ThinkingConstants.eventType, "task", ThinkingConstants.e_type, type, ThinkingConstants.page, page,
                ThinkingConstants.action, action, ThinkingConstants.status, status, ThinkingConstants.params, params));
    }

    /**
     * 展示事件
     */
    public void logShowEventWithPage(String type, String page, String action, String params) {
        log(json(ThinkingConstants.eventType, "show", ThinkingConstants.e_type, type, ThinkingConstants.page, page,
                ThinkingConstants.action, action, ThinkingConstants.params, params));
    }

    /**
     * 点击事件
     */
    public void logClickEventWithPage(String type, String page, String action, String params) {
        log(json(ThinkingConstants.eventType, "click", ThinkingConstants.e_type, type, ThinkingConstants.page, page,
                ThinkingConstants.action, action, ThinkingConstants.params, params));
    }

    /**
     * 自定义事件
     */
    public void logThinkingDataEventArgs(String eventName, String args) {
        // Unlike the other event methods, no event type is added, and args is stored as a plain
        // string, not parsed as JSON.
        log(json(ThinkingConstants.eventName, eventName, ThinkingConstants.args, args));
    }

    /**
     * 设置用户属性，setOnce 为 true 时已有的属性不覆盖。
     */
    public synchronized void setUserProperty(JSONObject properties, boolean setOnce) {
        // Before the Application is set there is nowhere to write, and the properties are dropped.
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        if (sp == null) {
            return;
        }
        // The whole stored object is read, modified and written back; synchronized stops two
        // setters on this instance from both reading the old string and losing one update.
        JSONObject saved = userProperties(sp);
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Example: with {"a":1} saved, passing {"a":2,"b":3} saves {"a":1,"b":3} when
                // setOnce is true and {"a":2,"b":3} when it is false.
                if (!setOnce || !saved.has(key)) {
                    saved.put(key, properties.get(key));
                }
            }
        } catch (JSONException e) {
        }
        // Runs even after a JSONException and keeps the keys merged before it; apply() updates the
        // in-memory preferences at once, so a following getOaId already sees the new value.
        sp.edit().putString(USER_PROPERTY, saved.toString()).apply();
    }

    public void setOaId(String oaId) {
        setUserProperty(json(ThinkingConstants.Args.oaid, oaId), false);
    }

    public String getOaId() {
        SharedPreferences sp = CommPrefersUtils.getSharedPreferences();
        // Returns "" both when the preferences are not ready and when no oaid was ever stored.
        return sp == null ? "" : userProperties(sp).optString(ThinkingConstants.Args.oaid, "");
    }

    public void setAfId(String afId) {
        setUserProperty(json(ThinkingConstants.Args.AFId, afId), false);
    }

    public void setAttributionType(String attributionType) {
        setUserProperty(json(ThinkingConstants.Args.attributionType, attributionType), false);
    }

    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative, String tracker) {
        // Each of the five keys overwrites its earlier value, but a null argument adds no key, so
        // the old value for that field stays.
        setUserProperty(json(ThinkingConstants.Args.attrNetwork, network, ThinkingConstants.Args.attrCampaign, campaign,
                ThinkingConstants.Args.attrAdgroup, adgroup, ThinkingConstants.Args.attrCreative, creative,
                ThinkingConstants.Args.attrTracker, tracker), false);
    }

    private static JSONObject userProperties(SharedPreferences sp) {
        try {
            // A missing entry yields "{}", and a stored string that is not valid JSON counts as
            // empty, so the next setter replaces it.
            return new JSONObject(sp.getString(USER_PROPERTY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 按 key, value, key, value… 构造 JSON
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            // Expects alternating String keys and values, so the argument count must be even.
            for (int i = 0; i < keyValues.length; i += 2) {
                // A JSONException from put, for example for a NaN double, ends the loop, and the
                // pairs after it are left out.
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
        }
        return object;
    }

    private static void log(JSONObject event) {
        try {
            // The time key holds epoch milliseconds and replaces any value a caller put under the
            // same key.
            event.put(ThinkingConstants.Args.time, System.currentTimeMillis());
        } catch (JSONException e) {
        }
        Log.i(TAG, event.toString());
    }
}
