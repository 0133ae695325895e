/*
 * Tests Analytics' AppsFlyer start-up, event and revenue forwarding, conversion-data handling and
 * JSON parsing, with the SDK class shadowed so init, start and logEvent are recorded in
 * ShadowAppsFlyer.calls instead of being sent. The OAID lookup either fails at once or, under
 * ShadowMsa, stays open until the test answers it. Each test begins with a null Analytics.instance
 * and empty records and ends by dropping the ConfigurationList root bean; events() reads what
 * Analytics logged under its tag, parsed as JSON.
 */
package com.qq.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.Gson;
import com.pelsaza.story.matching.puzzle.game.cn.UnityLog;
import com.qq.control.ConfigurationList;
import com.qq.control.QQSDKAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * instrumentedPackages lets Robolectric apply a shadow to the AppsFlyer library classes, which are
 * not part of Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ShadowAppsFlyer.class, instrumentedPackages = "com.appsflyer")
public class AnalyticsTest {

    /** Records what reaches the AppsFlyer SDK (the class AppsFlyerLib.getInstance() returns) instead of sending it. */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK", isInAndroidSdk = false)
    public static class ShadowAppsFlyer {
        /**
         * Static so tests can read it without the SDK object; holds "init key" and "start key"
         * strings, and for each logEvent the name followed by its values map, which may be null.
         */
        public static final List<Object> calls = new ArrayList<>();
        /**
         * Kept so tests can deliver conversion data as the SDK would.
         */
        public static AppsFlyerConversionListener listener;

        @Implementation
        protected AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
            calls.add("init " + key);
            listener = conversionListener;
            return null;
        }

        @Implementation
        protected void start(Context context, String key, AppsFlyerRequestListener requestListener) {
            calls.add("start " + key);
        }

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values) {
            calls.add(name);
            calls.add(values);
        }
    }

    /** Holds the OAID request open until the test answers it. */
    @Implements(value = MdidSdkHelper.class, isInAndroidSdk = false)
    public static class ShadowMsa {
        /**
         * Left open until the test calls onResult on it, possibly after the wait has timed out.
         */
        static MdidSdkHelper.OaidListener pending;

        @Implementation
        protected static void getOaid(Context context, MdidSdkHelper.OaidListener listener) {
            pending = listener;
        }
    }

    /** Singletons outlive a test in this JVM: drop one as a new process would. */
    public static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only for static fields.
        f.set(null, value);
    }

    /** Logged events as "name args" (event_name, or action for task events). */
    public static List<String> events() throws Exception {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QQSDKAnalytics")) {
            JSONObject event = new JSONObject(item.msg);
            // When event_name is missing, action is used; empty args still leave a trailing space,
            // as in "INIT_AF ". Every log line must be JSON, or JSONException is thrown.
            out.add(event.optString("event_name", event.optString("action")) + " " + event.optString("args"));
        }
        return out;
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Forces instance() to build a new Analytics, as a new process would.
        Analytics.instance = null;
        ShadowAppsFlyer.calls.clear();
        ShadowAppsFlyer.listener = null;
    }

    @After
    public void tearDown() throws Exception {
        // A test may install a country config; dropping the bean keeps it out of the next test.
        reset(ConfigurationList.class, "sJsonRootBean", null);
    }

    @Test
    public void cnWaitsForMsaOaIdOtherwiseStartsAtOnce() throws Exception {
        Analytics.instance().initAppsFlyer(app, "K1");
        UnityLog.idle();
        // Without ShadowMsa the OAID lookup fails with code 1001, and AppsFlyer starts right after
        // that oaid_result.
        assertEquals(List.of("oaid_result [{\"code\":1001,\"msg\":\"oaid unavailable\"}]", "INIT_AF ", "afstart "),
                events().subList(0, 3));
        assertEquals(List.of("init K1", "start K1"), ShadowAppsFlyer.calls);
        long installDate = AnalyticsUtils.getFirstInstallDate();
        assertNotEquals(0, installDate);
        // Eleven simulated seconds later there is still one init and one start, so the wait
        // timeout adds no second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(2, ShadowAppsFlyer.calls.size());

        ShadowLog.clear();
        // With a saved OAID, INIT_AF is logged first with no lookup and the saved value is used;
        // the first-install date stays the one recorded on the first run.
        AnalyticsUtils.saveUserOaId("OA1");
        Analytics.instance().initAppsFlyer(app, "K2");
        UnityLog.idle();
        assertEquals("INIT_AF ", events().get(0));
        assertEquals("OA1", QQSDKAnalytics.instance().getOaId());
        assertEquals(installDate, AnalyticsUtils.getFirstInstallDate());

        ShadowLog.clear();
        // With an empty saved OAID and the country set to US, AppsFlyer also starts with no
        // lookup.
        AnalyticsUtils.saveUserOaId("");
        reset(ConfigurationList.class, "sJsonRootBean", new Gson().fromJson("{country:'US'}", ConfigurationList.JsonRootBean.class));
        Analytics.instance().initAppsFlyer(app, "K3");
        UnityLog.idle();
        assertEquals("INIT_AF ", events().get(0));
        // calls is cleared only in setUp, so all three starts pile up in order.
        assertEquals(List.of("init K1", "start K1", "init K2", "start K2", "init K3", "start K3"), ShadowAppsFlyer.calls);
    }

    @Test
    @Config(shadows = ShadowMsa.class)
    public void anOaIdAfterTheTimeoutLeavesAppsFlyerStartedOnce() throws Exception {
        Analytics.instance().initAppsFlyer(app, "K");
        // The OAID never answers, so after 11 simulated seconds AppsFlyer has started without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("init K", "start K"), ShadowAppsFlyer.calls);
        // The late answer is ignored: calls is unchanged.
        ShadowMsa.pending.onResult(MdidSdkHelper.CODE_OK, "OA");
        UnityLog.idle();
        assertEquals(List.of("init K", "start K"), ShadowAppsFlyer.calls);
    }

    @Test
    public void eventsAndRevenueReachAppsFlyer() {
        Analytics analytics = Analytics.instance();
        analytics.logAppFlyerEvent("open");
        analytics.logAppFlyerEvent("level", "{\"n\":3}");
        analytics.logAppFlyerEvent("bad", "{n:");
        analytics.logAppFlyerEvent("ad_revenue", Map.of("v", 0.5));
        analytics.logAppFlyerRevenue("buy", "gem", 6.0, "CNY");
        analytics.logAppFlyerRevenue("pay", "vip", "o1", true, 30.0, "CNY");
        List<Object> expected = new ArrayList<>(List.of("open"));
        // List.of rejects null, so the null values map of the first event is added on its own.
        expected.add(null);
        // A JSON string becomes a map, so "{\"n\":3}" gives n mapped to 3; unparsable JSON gives
        // an empty map; revenue calls map content id, order id, price flag, revenue and currency
        // onto af_ keys.
        expected.addAll(List.of("level", Map.of("n", 3), "bad", Map.of(), "ad_revenue", Map.of("v", 0.5),
                "buy", Map.of("af_content_id", "gem", "af_revenue", 6.0, "af_currency", "CNY"),
                "pay", Map.of("af_content_id", "vip", "af_order_id", "o1", "af_is_price_above_six", true,
                        "af_revenue", 30.0, "af_currency", "CNY")));
        assertEquals(expected, ShadowAppsFlyer.calls);
    }

    @Test
    public void conversionDataReachesListenerAndGameAndIsKept() throws Exception {
        List<String> results = new ArrayList<>();
        Analytics.instance().setAFNetworkListener(results::add);
        Analytics.instance().initAF(app, "K");
        Map<String, Object> data = new HashMap<>(Map.of("af_status", "Non-organic", "media_source", "ads", "campaign", "summer",
                "campaign_id", "123", "af_adset", "set", "af_adset_id", "9", "af_ad", "clip", "af_sub1", "trk"));
        ShadowAppsFlyer.listener.onConversionDataSuccess(data);
        // Names are paired with ids: campaign summer with id 123 gives "summer(123)", the ad set
        // gives "set(9)", and the ad, which has no id in the data, gives "clip()"; af_sub1 becomes
        // the tracker.
        String attribution = "{\"att_network\":\"ads\",\"att_campaign\":\"summer(123)\",\"att_adgroup\":\"set(9)\","
                + "\"att_creative\":\"clip()\",\"att_tracker\":\"trk\"}";
        assertEquals(List.of(attribution), results);
        assertTrue(UnityLog.messages().contains("QQSDKCallback.AttributionObject(" + attribution + ")"));
        // The raw conversion data is kept as JSON and reads back equal to what was delivered.
        assertEquals(data, new Gson().fromJson(Analytics.instance().getAfConversionData(), Map.class));
        // A second delivery to the same instance does not notify the listener again.
        ShadowAppsFlyer.listener.onConversionDataSuccess(new HashMap<>());
        assertEquals(1, results.size());

        // A new instance that first receives empty data keeps "" as its conversion data and
        // reports att_network "organic".
        Analytics.instance = null;
        Analytics.instance().setAFNetworkListener(results::add);
        Analytics.instance().initAF(app, "K");
        ShadowAppsFlyer.listener.onConversionDataSuccess(new HashMap<>());
        assertEquals("", Analytics.instance().getAfConversionData());
        assertEquals("organic", new JSONObject(results.get(1)).getString("att_network"));
    }

    @Test
    public void getMapForJsonGivesMapOrEmpty() {
        assertEquals(Map.of("a", "x", "b", 2), Analytics.getMapForJson("{\"a\":\"x\",\"b\":2}"));
        // Invalid JSON yields an empty map instead of an exception.
        assertEquals(Map.of(), Analytics.getMapForJson("not json"));
    }
}
