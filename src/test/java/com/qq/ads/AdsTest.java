/*
 * Runs AdController's reward, interstitial, banner, splash and impression flows inside the
 * launched game and checks show return codes, listener calls and the QQSDKCallback lines the game
 * is told. The manager singletons keep their fields across tests in one JVM, so freshProcess
 * copies a new instance's field values onto them before and after every test. Listeners are
 * dynamic proxies that append each call to heard, and told() strips the Callback lines down to
 * their event names. Some steps sleep in real time because shows within one second of the last
 * attempt are refused.
 */
package com.qq.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.pelsaza.story.matching.puzzle.game.cn.UnityLog;
import com.pelsaza.story.matching.puzzle.game.cn.UnityPlayerActivity;
import com.qq.ads.interstitialad.IsManager;
import com.qq.ads.rewardad.RvManager;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.CommPrefersUtils;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.models.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One controller shared by all tests; only the managers' fields are reset between them.
     */
    private final AdController ad = AdController.instance();
    /**
     * Calls recorded by the proxies from listener(), in the order they arrive.
     */
    private final List<String> heard = new ArrayList<>();

    /** The ad singletons outlive a test in this JVM: give each field the value a new instance has, as in a new process. */
    @Before
    @After
    public void freshProcess() throws Exception {
        // These are the singletons reset; the same routine runs before and after each test and
        // once more inside two tests.
        for (Object o : new Object[]{AdsManager.instance(), IsManager.getInstance(), RvManager.getInstance(),
                BannerManager.getInstance(), SplashManager.getInstance()}) {
            // A fresh instance built through the private no-arg constructor supplies each field's
            // initial value.
            Constructor<?> c = o.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object fresh = c.newInstance();
            for (Field f : o.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(fresh);
                // inner listeners stay bound to their own singleton
                if (!Modifier.isStatic(f.getModifiers()) && (v == null || !v.getClass().isAnonymousClass())) {
                    f.set(o, v);
                }
            }
        }
    }

    private <T> T listener(Class<T> type) {
        // Each proxy call appends the method name plus the first argument's text when there are
        // arguments, e.g. onLoaded, or onAdLtvData followed by the impression JSON.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> heard.add(a == null ? m.getName() : m.getName() + a[0])));
    }

    /** The Callback messages the game got that match regex. */
    private static List<String> told(String regex) {
        List<String> out = new ArrayList<>();
        for (String s : UnityLog.messages()) {
            // matches() must match the whole line, so regex only has to describe what lies inside
            // the parentheses.
            if (s.matches("QQSDKCallback\\.Callback\\(" + regex + "\\)")) {
                // 23 is the length of "QQSDKCallback.Callback(" and the last character is ")", so
                // QQSDKCallback.Callback(REWARD_LOADED) yields REWARD_LOADED.
                out.add(s.substring(23, s.length() - 1));
            }
        }
        return out;
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only in the object's own class, not in its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void idleFor(int seconds) {
        // Advances the main looper clock and runs the tasks that fall due, with no real time
        // passing.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void initWithTheConfiguredKeyLoadsBothAdsAndAnEmptyKeyStopsAfterInitAds() throws Exception {
        UnityPlayerActivity act = UnityLog.launch().get();
        // Launching alone initializes ads and loads both formats with the configured key.
        assertEquals(asList("INIT_ADS", "INIT_SUCCEED", "INTERSTITIAL_LOADED", "REWARD_LOADED"), told(".*"));
        assertTrue(ad.getRvLoadStates());

        freshProcess();
        // commit writes synchronously, so the init below already reads the empty key.
        CommPrefersUtils.getSharedPreferences().edit().putString("ADS_APP_KEY", "").commit();
        // Drops the launch's lines so the list below holds only this init's output.
        ShadowLog.clear();
        ad.init(act);
        UnityLog.idle();
        // With an empty key init reports INIT_ADS and nothing more, and shows then answer 3101 and
        // 3201 instead of 1.
        assertEquals(Collections.singletonList("QQSDKCallback.Callback(INIT_ADS)"), UnityLog.messages());
        assertEquals(3101, ad.showRewardVideo(act, "s"));
        assertEquals(3201, ad.showInterstitial(act, "s"));
    }

    @Test
    public void rewardVideoLoadsPlaysThroughAndARepeatWithinOneSecondIsRefused() {
        UnityPlayerActivity act = UnityLog.launch().get();
        // An explicit load on top of the one launch started; both report REWARD_LOADED, which is
        // why that name appears twice at the start.
        ad.loadRewardVideo(act, listener(RewardAdLoadListener.class));
        UnityLog.idle();
        assertTrue(ad.getRvLoadStates());
        // 1 means the ad was shown; the immediate second show is refused with 3199.
        assertEquals(1, ad.showRewardVideo(act, "s", listener(RewardVideoStateListener.class)));
        assertEquals(3199, ad.showRewardVideo(act, "s"));
        UnityLog.idle();
        // the refused show starts the next load
        assertEquals(asList("onLoaded", "onOpen", "onUserRewarded", "onComplete", "onClose", "onLoaded"), heard);
        assertEquals(asList("REWARD_LOADED", "REWARD_LOADED", "REWARD_OPEN", "USER_REWARD", "REWARD_COMPLETE",
                "REWARD_CLOSE", "REWARD_LOADED"), told(".*REWARD.*"));
    }

    @Test
    public void interstitialPlaysAndAnAdOpenFor30sWithoutCloseReports3260() throws Exception {
        UnityPlayerActivity act = UnityLog.launch().get();
        ad.loadInterstitial(act, listener(InterAdLoadListener.class));
        UnityLog.idle();
        assertEquals(1, ad.showInterstitial(act, "s", listener(InterstitialAdStateListener.class)));
        UnityLog.idle();
        // the SDK reports the ad playing again, with no eCPM, and then neither closes nor fails it
        WMInterstitialAdListener sdk = (WMInterstitialAdListener)
                field(field(field(IsManager.getInstance(), "mIsInstance"), "interstitialAd"), "listener");
        // The listener was reached through the private fields mIsInstance, interstitialAd and
        // listener, so the test can play the SDK's part.
        sdk.onInterstitialAdPlayStart(new AdInfo(9, "p", ""));
        // Thirty simulated seconds with the ad open and no close; the next show then reports 3260.
        idleFor(30);
        assertEquals(3260, ad.showInterstitial(act, "s"));
        // onOpen appears twice: once for the real show and once for the simulated play start.
        assertEquals(asList("onLoaded", "onOpen", "onClose", "onOpen"), heard);
        assertEquals(asList("INTERSTITIAL_LOADED", "INTERSTITIAL_LOADED", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE",
                "INTERSTITIAL_OPEN"), told("INTERSTITIAL.*"));
    }

    @Test
    public void showReportsWhyNoAdIsReadyInAutoMode() throws Exception {
        UnityPlayerActivity act = UnityLog.launch().get();
        freshProcess(); // a new process whose first loads are still in flight
        ad.init(act);
        // Runs only the first posted task, leaving the loads started by init unfinished, so both
        // shows report 3110 and 3210.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3110, ad.showRewardVideo(act, "s"));
        assertEquals(3210, ad.showInterstitial(act, "s"));
        UnityLog.idle();
        // Just over one second of real time, so the next shows fall outside the one-second repeat
        // window.
        Thread.sleep(1100);
        assertEquals(1, ad.showRewardVideo(act, "s"));
        assertEquals(1, ad.showInterstitial(act, "s"));
        UnityLog.idle();
        idleFor(30); // closing stopped the 30 s timer
        Thread.sleep(1100);
        // After both ads closed and another second passed, shows report 3130 and 3230, and one
        // second later 3113 and 3213.
        assertEquals(3130, ad.showRewardVideo(act, "s"));
        assertEquals(3230, ad.showInterstitial(act, "s"));
        Thread.sleep(1100);
        assertEquals(3113, ad.showRewardVideo(act, "s"));
        assertEquals(3213, ad.showInterstitial(act, "s"));
    }

    @Test
    public void bannerShowsInItsContainerUntilHiddenAndSplashShowsOnceLoaded() {
        UnityPlayerActivity act = UnityLog.launch().get();
        // Containers supplied by the test; the banner and splash views are added to them as
        // children.
        FrameLayout banner = new FrameLayout(act);
        FrameLayout splash = new FrameLayout(act);
        ad.showBanner(act, banner, listener(BannerAdStateListener.class));
        UnityLog.idle();
        assertEquals(1, banner.getChildCount());
        // Hiding removes the banner view from its container at once, without idling.
        ad.hideBanner();
        assertEquals(0, banner.getChildCount());
        ad.loadSplash(act, splash, listener(SplashStateListener.class));
        UnityLog.idle();
        ad.showSplash(act);
        assertEquals(1, splash.getChildCount());
        UnityLog.idle();
        // The banner and splash listeners both write into heard, each getting onShow and then
        // onClose.
        assertEquals(asList("onShow", "onClose", "onShow", "onClose"), heard);
        assertEquals(asList("BANNER_LOADED", "BANNER_OPEN", "BANNER_CLOSE", "SPLASH_LOADED", "SPLASH_OPEN", "SPLASH_CLOSE"),
                told("(BANNER|SPLASH).*"));
    }

    @Test
    public void eachImpressionReachesListenerGameLifetimeValueAndAppsFlyer() throws Exception {
        UnityPlayerActivity act = UnityLog.launch().get();
        // Verbose logging makes AppsFlyer write the sendTrackingWithEvent lines counted at the
        // end.
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        ad.setAdImpressionListener(listener(AdImpressionListener.class));
        assertEquals(1, ad.showRewardVideo(act, "win"));
        assertEquals(1, ad.showInterstitial(act, "pause"));
        UnityLog.idle();
        // Expected impression JSON, keys in the order the code writes them.
        String rv = "{\"adtype\":\"reward\",\"networkName\":\"sigmob\",\"instanceID\":\"YOUR_AD_REWARD_ID\",\"ecpm\":\"1.0\",\"scenes\":\"win\"}";
        String is = "{\"adtype\":\"inter\",\"networkName\":\"sigmob\",\"instanceID\":\"YOUR_AD_INTERSTITIAL_ID\",\"ecpm\":\"1.0\",\"scenes\":\"pause\"}";
        assertEquals(asList("onAdLtvData" + rv, "onAdLtvData" + is), heard);
        assertTrue(UnityLog.messages().containsAll(asList("QQSDKCallback.ImpressionCallback(" + rv + ")",
                "QQSDKCallback.ImpressionCallback(" + is + ")")));
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QQSDKAnalytics")) {
            if (item.msg.contains("imuserdata")) {
                // The logged event data holds escaped JSON, so the regex matches lifetimevalue\":
                // and keeps the number that follows.
                values.add(item.msg.replaceAll(".*lifetimevalue\\\\\":([0-9.]+).*", "$1"));
            }
        }
        // Each impression's ecpm of 1.0 adds 0.001, so the running value reads 0.001 after the
        // reward and 0.002 after the interstitial.
        assertEquals(asList("0.001", "0.002"), values);
        long end = System.currentTimeMillis() + 10000;
        int sent = 0;
        // The AppsFlyer sends are not done by idle(), so the test polls every 50 ms, for up to 10
        // s of real time, until both are logged.
        while (sent < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            sent = (int) ShadowLog.getLogs().stream().filter(i -> i.msg.endsWith("sendTrackingWithEvent: ad_revenue")).count();
        }
        assertEquals(2, sent);
    }

    @Test
    public void adsDefaultLoadedFalseForBothKeysKeepsBothAdsFromLoadingByThemselves() throws Exception {
        // Both flags are set before launch, so the launch-time init loads neither format.
        Map<String, Object> flags = new HashMap<>();
        flags.put("isRvAutoLoaded", false);
        flags.put("isInAutoLoaded", false);
        ad.setAdsDefaultLoaded(flags);
        UnityPlayerActivity act = UnityLog.launch().get();
        // With nothing loaded the shows report 3102 and 3202 and start no load, since only
        // INIT_ADS and INIT_SUCCEED are told.
        assertEquals(3102, ad.showRewardVideo(act, "s"));
        assertEquals(3202, ad.showInterstitial(act, "s"));
        UnityLog.idle();
        assertEquals(asList("INIT_ADS", "INIT_SUCCEED"), told(".*"));

        // Manual loads still work, but after one show each nothing reloads: a second later the
        // shows give 3131 and 3231, and only one LOADED line exists per format.
        ad.loadRewardVideo(act);
        ad.loadInterstitial(act);
        UnityLog.idle();
        Thread.sleep(1100);
        assertEquals(1, ad.showRewardVideo(act, "s"));
        assertEquals(1, ad.showInterstitial(act, "s"));
        UnityLog.idle();
        Thread.sleep(1100);
        assertEquals(3131, ad.showRewardVideo(act, "s"));
        assertEquals(3231, ad.showInterstitial(act, "s"));
        UnityLog.idle();
        assertEquals(asList("REWARD_LOADED", "INTERSTITIAL_LOADED"), told(".*LOADED"));
    }
}
