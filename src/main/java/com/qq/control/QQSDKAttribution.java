/*
 * Forwards attribution events, with their name and value map unchanged, to Analytics.instance(),
 * through one shared instance.
 */
package com.qq.control;

import com.qq.analytics.Analytics;

import java.util.Map;

/**
 * 归因事件，交给 AppsFlyer (Analytics)。
 */
public class QQSDKAttribution {

    private static QQSDKAttribution instance;

    public static QQSDKAttribution instance() {
        if (instance == null) {
            instance = new QQSDKAttribution();
        }
        return instance;
    }

    /**
     * No checks are made here; whatever is passed goes straight to Analytics.
     */
    public void logAppFlyerEvent(String eventName, Map<String, Object> eventValue) {
        Analytics.instance().logAppFlyerEvent(eventName, eventValue);
    }
}
