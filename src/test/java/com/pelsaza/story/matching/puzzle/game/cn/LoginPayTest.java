/*
 * Drives the game activity's WeChat login, WeChat pay, QQ login and Douyin authorization under
 * Robolectric, checking both the intents sent to the other apps and the lines the game is told
 * through UnityLog. An app counts as installed only after install() registers its package, so each
 * test first checks the not-installed answer and then installs. WeChat's replies are played by
 * sending a real OpenSDK message from a context posing as WeChat, then building the entry activity
 * from the intent that message started.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.pelsaza.story.matching.puzzle.game.cn.wxapi.WXEntryActivity;
import com.pelsaza.story.matching.puzzle.game.cn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * The package checked for as WeChat, and the package the faked replies claim to come from.
     */
    private static final String WECHAT = "com.tencent.mm";
    /**
     * A pay order in the single-quoted JSON form startPay accepts; prepayid and sign are read back
     * from the sent PayReq further down.
     */
    private static final String ORDER = "{'appid':'wx1','partnerid':'p1','prepayid':'pre1','package':'Sign=WXPay',"
            + "'noncestr':'n1','timestamp':'1700000000','sign':'s1'}";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers pkg with the shadow package manager so later lookups find it installed; every
     * package gets a meta-data bundle, the QQ one included.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        // The OpenSDK only sends a PayReq to the pay entry WeChat names in its manifest meta-data.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayUI");
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What the app just started, after forgetting everything started before {@code action}. */
    private Intent started(Runnable action) {
        // Without this, an activity started by an earlier step could be returned as if action had
        // started it.
        shadowOf(app).clearNextStartedActivities();
        action.run();
        // Starts made from tasks posted to the main looper are caught too; null is returned when
        // nothing was started, which the not-installed checks rely on.
        UnityLog.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** WeChat answers: its own OpenSDK message (with WeChat's token) opens the entry activity, which must finish. */
    private void weChatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        // The message addresses this app's entry activity by package and class name.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        // The response is written into the bundle that the entry activity parses back.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The sending context reports WeChat's package, so the message names WeChat as its sender,
        // while the activity start still goes through the test application.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        Intent delivered = started(() -> MMessageActV2.send(weChat, args));
        // setup() runs the activity through create and resume; it handles the response during that
        // and must have called finish() by the end.
        assertTrue(Robolectric.buildActivity(entry, delivered).setup().get().isFinishing());
        // Lets the game message posted by the entry activity reach the log before last() reads it.
        UnityLog.idle();
    }

    private static String last() {
        List<String> told = UnityLog.messages();
        // The newest line; fails with an index error if the game has been told nothing yet.
        return told.get(told.size() - 1);
    }

    @Test
    public void weChatLoginSendsAuthAndWeChatsAnswerReachesUnity() {
        UnityPlayerActivity activity = UnityLog.launch().get();
        // WeChat is not installed yet, so login starts nothing and reports msg -1 instead.
        assertNull(started(activity::WechatLogin));
        assertTrue(last().startsWith("MainGameLogic.weChatLogin({'msg':'-1',"));

        install(WECHAT);
        // After install the same call sends an OpenSDK intent to WeChat.
        Intent sent = started(activity::WechatLogin);
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        // Rebuilds the SendAuth request from the extras to read the scope it asked for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code42";
        weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("MainGameLogic.weChatLogin({'msg':'1','data':'code42'})", last());
        // The same response is reused with only errCode changed; code still holds code42, yet the
        // game is told the error's name, so data depends on errCode.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("MainGameLogic.weChatLogin({'msg':'-4','data':'ERR_AUTH_DENIED'})", last());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("MainGameLogic.weChatLogin({'msg':'-3','data':'ERR_USER_CANCEL'})", last());
    }

    @Test
    public void weChatPayIsReportedOnlyWithWeChatsCode() {
        UnityPlayerActivity activity = UnityLog.launch().get();
        // Progress bar that is shown while a pay request waits for WeChat's answer.
        View spinner = activity.findViewById(R.id.purchase_pb);
        String callback = "IAPManager.PurchaseCallback(";
        // WeChat is not installed, so even the full order is refused with -1.
        activity.startPay("wechat", ORDER);
        UnityLog.idle();
        assertEquals(callback + "-1)", last());
        install(WECHAT);
        // With WeChat installed, an order holding only appid is still refused with -1 and the
        // spinner stays hidden.
        activity.startPay("wechat", "{'appid':'wx1'}");
        UnityLog.idle();
        assertEquals(callback + "-1)", last());
        assertEquals(View.GONE, spinner.getVisibility());

        // Number of lines told so far, so the check below looks only at lines told after this pay
        // was sent.
        int told = UnityLog.messages().size();
        // The mixed-case "WeChat" routes to WeChat like "wechat" did; the spinner shows and no
        // purchase callback comes until WeChat answers.
        Intent sent = started(() -> activity.startPay("WeChat", ORDER));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(UnityLog.messages().stream().skip(told).anyMatch(line -> line.startsWith(callback)));
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        assertEquals("pre1", req.prepayId);
        assertEquals("s1", req.sign);

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel in WeChat reaches the game as -2 and hides the spinner.
        weChatAnswers(WXPayEntryActivity.class, resp);
        assertEquals(callback + "-2)", last());
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void qqLoginReportsMissingQqOrTheSdksAnswer() {
        UnityPlayerActivity activity = UnityLog.launch().get();
        // Without the QQ package the failure is -1; once it is installed the call gets past that
        // check and the failure reported is -2.
        activity.qqLogin();
        assertEquals("MainGameLogic.LoginFailed(-1)", last());
        install("com.tencent.mobileqq");
        activity.qqLogin();
        assertEquals("MainGameLogic.LoginFailed(-2)", last());
    }

    @Test
    public void douyinAuthorizeHandsScopeAndStateToDouyin() throws Exception {
        UnityPlayerActivity activity = UnityLog.launch().get();
        // Douyin is not installed, so nothing is started.
        assertNull(started(activity::DouYinLogin));
        String douyin = "com.ss.android.ugc.aweme";
        ComponentName main = new ComponentName(douyin, douyin + ".Main");
        // Douyin gets a main activity with a MAIN/LAUNCHER filter; both Douyin intents are
        // expected to target exactly this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // Both calls send the same scope list and differ only in state: user_info for login,
        // auth_code for the auth-data request.
        Intent login = started(activity::DouYinLogin);
        assertEquals(main, login.getComponent());
        assertEquals("user_info,video.data,item.comment", login.getStringExtra("scope"));
        assertEquals("user_info", login.getStringExtra("state"));
        Intent auth = started(activity::getDouyinAuthData);
        assertEquals("user_info,video.data,item.comment", auth.getStringExtra("scope"));
        assertEquals("auth_code", auth.getStringExtra("state"));
    }
}
