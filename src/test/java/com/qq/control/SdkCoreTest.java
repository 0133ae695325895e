/*
 * Robolectric tests of start-up: each test launches UnityPlayerActivity through UnityLog.launch.
 * They then check the messages sent to the game, the analytics events, the AppsFlyer calls
 * recorded by ShadowAppsFlyer and the user properties stored by CommPrefersUtils. Tests edit the
 * live manifest meta-data through metaData to change what later reads return.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.pelsaza.story.matching.puzzle.game.cn.UnityLog;
import com.pelsaza.story.matching.puzzle.game.cn.UnityPlayerActivity;
import com.qq.ads.AdsManager;
import com.qq.analytics.AnalyticsTest;
import com.qq.analytics.AnalyticsTest.ShadowAppsFlyer;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.ToolsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppsFlyer.class, instrumentedPackages = "com.appsflyer")
public class SdkCoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clearing AdsManager's instance and the recorded AppsFlyer calls means each test's launch
     * initialises again and is checked only against its own calls.
     */
    @Before
    public void setUp() throws Exception {
        AnalyticsTest.reset(AdsManager.class, "instance", null);
        ShadowAppsFlyer.calls.clear();
    }

    private Bundle metaData() {
        // Manifest reads are served from Robolectric's mutable package info, so a value put in
        // this bundle is seen by every read made after it.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void launchInitsAdsAndAppsFlyer() throws Exception {
        UnityLog.launch();
        List<String> told = UnityLog.messages();
        int initAds = told.indexOf("QQSDKCallback.Callback(INIT_ADS)");
        assertTrue(initAds >= 0);
        // INIT_SUCCEED must reach the game after INIT_ADS, so its index has to be larger.
        assertTrue(told.indexOf("QQSDKCallback.Callback(INIT_SUCCEED)") > initAds);
        List<String> events = AnalyticsTest.events();
        assertTrue(events.contains("INIT_ADS "));
        assertTrue(events.contains("INIT_AF "));
        assertTrue(events.contains("afstart "));
        assertEquals(List.of("init YOUR_AF_KEY", "start YOUR_AF_KEY"), ShadowAppsFlyer.calls);
    }

    @Test
    public void installStoreIsSetOnceChannelIsReplaced() throws Exception {
        UnityLog.launch();
        metaData().putString("CHANNEL_NAME", "Huawei");
        // Clearing the instance makes the second launch set up AdsManager again, now with
        // CHANNEL_NAME set to Huawei.
        AnalyticsTest.reset(AdsManager.class, "instance", null);
        UnityLog.launch();
        JSONObject props = new JSONObject(CommPrefersUtils.getStringByKey("qq_user_property"));
        // install_store keeps the first launch's channel, Vivo, while channel follows the replaced
        // value.
        assertEquals("Vivo", props.getString("install_store"));
        assertEquals("Huawei", props.getString("channel"));
    }

    @Test
    public void manifestReadsGiveValuesOrEmpty() {
        UnityPlayerActivity activity = UnityLog.launch().get();
        assertEquals("Vivo", activity.PlatformName());
        // With the manifest as it is, DebugOrRelease gives 1; once DEBUG_MODEL is set to true, it
        // gives 0.
        assertEquals(1, activity.DebugOrRelease());
        assertEquals("", ToolsUtil.readValueFromManifestToString("NO_KEY"));
        assertFalse(FileUtils.readValueFromManifestForBool(app, "NO_KEY"));
        metaData().putBoolean("DEBUG_MODEL", true);
        assertEquals(0, activity.DebugOrRelease());
    }
}
