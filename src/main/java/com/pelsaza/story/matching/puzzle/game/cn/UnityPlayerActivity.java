/*
 * Hosts the Unity player inside a fragment activity and acts as the Java bridge that the game
 * calls by name for platform services. Lifecycle, key, touch and memory callbacks are forwarded to
 * the embedded UnityPlayer. Public methods either answer the game's queries (channel, version,
 * installed apps, device id, deep-link data) or start flows such as payment, login, sharing,
 * saving media and permission prompts. Results return asynchronously through UnitySendMessage to
 * game objects such as MainGameLogic and IAPManager, and UI changes are posted to a main-looper
 * Handler. onCreate must run first, because most methods use mUnityPlayer and mUnityRoot, which it
 * sets.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.kwai.monitor.payload.TurboHelper;
import com.picfun.WeChatUtil;
import com.picfun.paymediation.OnPayResult;
import com.picfun.paymediation.PayManager;
import com.picfun.paymediation.PayType;
import com.qq.control.QQSDKInit;
import com.qq.tools.FileUtils;
import com.qq.tools.SingleMediaScanner;
import com.qq.tools.ToolsUtil;
import com.tapque.ads.KKApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelsaza.story.matching.puzzle.game.cn.social.ShareUtil;
import com.pelsaza.story.matching.puzzle.game.cn.tencent.QQLogInListener;
import com.pelsaza.story.matching.puzzle.game.cn.tencent.QQUtil;
import com.pelsaza.story.matching.puzzle.game.cn.thirdparty.SPFUtils;
import com.pelsaza.story.matching.puzzle.game.cn.thirdparty.SetWallpaper;
import com.pelsaza.story.matching.puzzle.game.cn.utility.AdChannelUtil;
import com.pelsaza.story.matching.puzzle.game.cn.utility.PermissionUtil;
import com.pelsaza.story.matching.puzzle.game.cn.view.PopPermissionDes;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UnityPlayerActivity extends FragmentActivity implements OnPayResult, IUnityPlayerLifecycleEvents {
    /**
     * Created in onCreate and dereferenced by every lifecycle and input forwarder, so none of them
     * may run before onCreate has finished.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Bound to the main looper so work posted from any thread can touch views and show toasts;
     * onDestroy removes all of its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shown while a payment is in progress, and hidden again by onPayResultListener or, failing
     * that, by the next onResume.
     */
    private ProgressBar mPurchasePb;
    /**
     * onCreate overwrites this with the manifest CHANNEL_NAME value, and PlatformName returns
     * whatever it holds at the time of the call.
     */
    private String channelName = "Vivo";
    /**
     * Deep-link URI stored by disposeDeepLink and handed out once by getWebLinkData, which clears
     * it.
     */
    private String mWebLinkData;
    /**
     * Holds the most recently built permission popup; RequestPermissions and
     * RequestPhonePermissions both overwrite it.
     */
    private PopPermissionDes mPopPermissionDes;
    /**
     * Authority string passed to SetWallpaper together with the image path.
     */
    private final String APP_AUTHORITY = "com.pelsaza.story.matching.puzzle.game.cn.fileprovider";
    /**
     * Value that DebugOrRelease reports when the manifest DEBUG_MODEL flag is false.
     */
    private int UnityLogOutLevel = 1;
    /**
     * Layout container that holds the Unity view and anchors the permission popup; its post()
     * queue also delays the startup permission work.
     */
    private ViewGroup mUnityRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Routes the launcher's "unity" extra through the overridable hook and writes the result
        // back, so the UnityPlayer built below reads the adjusted arguments from the intent.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        setContentView(R.layout.activity_main);

        mPurchasePb = findViewById(R.id.purchase_pb);
        mUnityRoot = findViewById(R.id.unity_root);

        // The activity serves as both context and lifecycle listener, so onUnityPlayerUnloaded and
        // onUnityPlayerQuitted receive the player's events.
        mUnityPlayer = new UnityPlayer(this, this);
        // Index 0 places the player beneath any sibling views in the layout; requestFocus lets key
        // events reach it.
        mUnityRoot.addView(mUnityPlayer, 0);
        mUnityPlayer.requestFocus();

        // Handles a deep link carried by the launch intent; onNewIntent repeats this for intents
        // that arrive later.
        disposeDeepLink();

        //项目刚创建时，判断是否调用更新
        channelName = ToolsUtil.readValueFromManifestToString("CHANNEL_NAME");
        // The channel is read first so that the version check receives this build's channel.
        UpgradeAppUtil.checkAppVersion(this, channelName);

       TurboHelper.getChannel(this);

        // Only schedules the first-launch permission flow; the work runs later from mUnityRoot's
        // queue, not inside onCreate.
        RequestPhonePermissions();

        QQSDKInit.instance().init(this);

        QQSDKInit.instance().initAttribution();

        QQSDKInit.instance().setUnityLogLevel(Log.VERBOSE);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come before disposeDeepLink, because that method reads getIntent();
        // otherwise the old launch intent would be parsed again.
        setIntent(intent);

        mUnityPlayer.newIntent(intent);
        logE("CJY==deepLink", "onNewIntent");
        disposeDeepLink();
    }

    @Override
    protected void onDestroy() {
        // The player is torn down first, and queued handler posts are dropped so none of them
        // touch views after the activity is gone.
        mUnityPlayer.destroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume hides a visible spinner, so it cannot stay up when no payment callback ever
        // arrives.
        if (mPurchasePb != null && mPurchasePb.getVisibility() == View.VISIBLE) {
            mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
        }

        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running trim level is treated as low memory; all other levels are
        // passed to super only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are routed here to the player; all other key events take the
        // normal path, which ends in onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's result is returned without calling super, so the activity's default key
        // handling does not run for key-up events.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As with key-up, key-down events go only to the player, with no default activity
        // handling.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    //前往商店
    public void startShop(String shopUrl) {
            // Uses the application context rather than this activity to open the store.
            AdChannelUtil.openShop(KKApplication.application, shopUrl);
    }

    //点击好评按钮调起商店评分
    public void startAppShop() {
        logE("CJY==", "startAppShop==" + hashCode());
        AdChannelUtil.checkStoreReview(KKApplication.application);
    }

    /**
     * Receives the jump_shop_hours value parsed in getRemoteConfigJumpShopTime, on that method's
     * worker thread.
     */
    private void checkVersion(int state){
    }

    public String checkStore(String packageName) {
           // Returns whatever AdChannelUtil reports for the given package, using this activity as
           // the context.
           return AdChannelUtil.checkStore(this, packageName);
    }

    public void startStoreReview() {
        AdChannelUtil.checkStoreReview(this);
    }

    public void checkDownloadVersion() {
    }

    public void checkStoreVersion() {
    }

//    获取当前渠道
    public String PlatformName(){
        Log.e("==chanelname", channelName);
        return channelName;
    }
//    版本名字
    public String VersionName(){
        return ToolsUtil.getVersionName();
    }

//    是否开启log输出
    public int DebugOrRelease(){
        // Returns 0 when the manifest DEBUG_MODEL flag is set and UnityLogOutLevel otherwise; with
        // the field at 1, a debug build yields 0 and a release build yields 1.
        if (ToolsUtil.readValueFromManifestForDebugModel("DEBUG_MODEL")){
            return 0;
        } else {
            return UnityLogOutLevel;
        }
    }

//    渠道检查是否安装
    public int CheckPayInstall(String Platform,String mWXID){
        // Returns 0 for every input; neither argument is read.
        return 0;
    }
//    分享
    public void startShare(String platform) {
        logE("CJY==share", platform);
        // Only errorCode 1 produces feedback: its description is shown as a long toast on the main
        // thread, and other codes are dropped.
        ShareUtil.startShare(this, platform, (errorCode, errorDes) -> {
            if (errorCode == 1) {
                mHandler.post(() -> Toast.makeText(this, errorDes, Toast.LENGTH_LONG).show());
            }
        });
    }

//    检查微信安装
    public int checkWXInstall(){
        // A new API object is created on each call; the result is 1 when the app is installed and
        // 0 otherwise.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (mIWXAPI.isWXAppInstalled()) {
            return 1;
        } else {
            return 0;
        }
    }
//    检查qq安装
    public int checkQQInstall() {
        // Detects QQ by its package name; 1 means the package is present.
        if(ShareUtil.isAppExist(this,"com.tencent.mobileqq")){
            return 1;
        }else{
            return 0;
        }
    }

//    加入qq群
    public void joinQQGroup(String key){
        logE("CJY==joinQQ", key);
        // Posted to the main thread because it may show a toast; a false return from QQUtil is
        // reported to the user as a short toast.
        mHandler.post(() -> {
            if (!QQUtil.joinQQGroup(this, key)){
                Toast.makeText(this,"未安装qq或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }
        });
    }

//    微信登录
    public void WechatLogin(){
        // The result reaches MainGameLogic.weChatLogin as a single-quoted, JSON-like string built
        // by concatenation; for example, msg ok and data abc give {'msg':'ok','data':'abc'}.
        WeChatUtil.weChatLogin(this, (msg, data) -> UnityPlayer.UnitySendMessage("MainGameLogic", "weChatLogin", "{'msg':'" + msg + "','data':'" + data + "'}"));

    }
//    qq登录
    public void qqLogin(){
        // Without the QQ package the game immediately gets LoginFailed with "-1". Otherwise a
        // "success" callback sends loginInfo to LoginSucceeded, and any other callback string is
        // sent as the failure value.
        if(ShareUtil.isAppExist(this,"com.tencent.mobileqq")){
            QQUtil.qqLoginIn(this, new QQLogInListener() {
                @Override
                public void onLoginResult(String callback, String errorMsg, String loginInfo) {
                    logE("CJY==qqLogin", callback+"=="+errorMsg+"=="+loginInfo);
                    if("success".equals(callback))
                    {
                        UnityPlayer.UnitySendMessage("MainGameLogic", "LoginSucceeded", loginInfo);
                    }
                    else {
                        UnityPlayer.UnitySendMessage("MainGameLogic", "LoginFailed", callback);
                    }
                }
            });
        }else{
            UnityPlayer.UnitySendMessage("MainGameLogic", "LoginFailed", "-1");
        }
    }
//    抖音登录
    public void DouYinLogin(){
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,video.data,item.comment";
        // The state value "user_info" separates this request from getDouyinAuthData, which sends
        // the same scopes with state "auth_code".
        request.state = "user_info";
        DouYinOpenApiFactory.create(this).authorize(request);
    }
//    处理DeepLink
    public void disposeDeepLink() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri != null) {
            logE("CJY==deepLink==uri", uri.toString());

            if ("colorbynumber".equalsIgnoreCase(uri.getHost())) {
                mWebLinkData = uri.toString();
            }
        }
    }
//    DeepLink获取数据
    public String getWebLinkData() {
        // Read-once: the link is returned and then cleared, so a second call returns an empty
        // string until disposeDeepLink stores a new link.
        if (TextUtils.isEmpty(mWebLinkData)) {
            return "";
        }
        String data = mWebLinkData;
        mWebLinkData = "";
        return data;
    }

//检查抖音是否安装
    public int checkDyInstall(){
        if(ShareUtil.isAppExist(this,"com.ss.android.ugc.aweme")){
          return 1;
        }else{
            return 0;
        }
    }
//通过 URL Scheme 打开已安装的 app
    public int openUrlScheme(String pkg, String urlString) {
        // Returns 1 only when pkg is installed and startActivity does not throw; a failed parse or
        // launch returns 0. The intent is not restricted to pkg, so any app that handles the URI
        // may open it.
        if(ShareUtil.isAppExist(this,pkg)){
            try {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                return 1;
            } catch (Exception ex) {
                return  0;
            }
        }else{
            return  0;
        }

    }

//    抖音授权
    public void getDouyinAuthData(){
        // 创建相应的Request
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,video.data,item.comment";

        // The state value "auth_code" separates this request from DouYinLogin, which sends the
        // same scopes with "user_info".
        request.state = "auth_code";
        // 向抖音客户端发起授权
        DouYinOpenApiFactory.create(this).authorize(request);
    }


    //支付
    public void startPay(String type, String orderInfo) {
        try
        {
            logE("Unity", "startPay==" + type + " " + orderInfo);
            // The spinner is posted before payment starts. Only a type that matches
            // PayType.WECHAT's string (ignoring case) starts a payment, so for any other type the
            // spinner stays until the next onResume.
            mHandler.post(()-> mPurchasePb.setVisibility(View.VISIBLE));
            if (type.equalsIgnoreCase(PayType.WECHAT.getString())) {
                // This activity is passed as the OnPayResult listener, so the outcome comes back
                // through onPayResultListener.
                PayManager.startPayNew(PayType.WECHAT, this, orderInfo, this);
            } else if (type.equalsIgnoreCase(PayType.ALIPAY.getString())) {
            }
        }
        catch (Exception exception)
        {
            //no op
        }

    }

    @Override
    public void onPayResultListener(int i) {
        try
        {
            logE("Unity", "purchase code :" + i);
            // Hides the spinner and forwards the code unchanged as a decimal string, so code 0
            // reaches IAPManager.PurchaseCallback as "0".
            mHandler.post(()-> mPurchasePb.setVisibility(View.GONE));
            UnityPlayer.UnitySendMessage("IAPManager", "PurchaseCallback", String.valueOf(i));
        }
        catch (Exception exception)
        {
            //no op
        }
    }

    //打开当前应用的设置页面
    public void startSettingPage() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI uses this class's overridden getPackageName, so the detail screen shown
        // is for the package that ToolsUtil reports.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    private static void sendUnityMessage(String gameObjectName, String functionName, String messageString) {
        // A zero-length object or function name returns before any lookup. The call is made
        // through reflection, so a missing Unity class or method, or any invocation error, is
        // silently ignored.
        if (gameObjectName.length() == 0
                || functionName.length() == 0) {
            return;
        }
        try {
            Class<?> unityPlayerCls = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayerCls.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, gameObjectName, functionName, messageString);
        } catch (Exception e) {
        }
    }

    /**
     * 将图片或视频保存到系统相册
     *
     * @param context   上下文
     * @param cachePath 文件路径
     */
    public static void saveToAlbumV2(String gameObjectName, String functionName, Context context, String cachePath, int type) {
        // Above Android 9 the file goes to FileUtils by type (0 for image, 1 for video) and
        // reports "0"; any other type reports nothing. saveToAlbum calls here only below Android
        // 10, so for that caller the else branch runs. Without write permission, neither branch
        // tells the game anything.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            boolean checkPermission = ToolsUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission) {
                if (type == 0) {
                    FileUtils.saveImage(context, new File(cachePath));
                    sendUnityMessage(gameObjectName, functionName, "0");
                } else if (type == 1) {
                    FileUtils.saveVideo(context, new File(cachePath));
                    sendUnityMessage(gameObjectName, functionName, "0");
                }
            } else {
                ToolsUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            boolean checkPermission = ToolsUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission) {
                // The copy goes to the external storage root under the source's last path segment;
                // for example, /cache/shot.png becomes <root>/shot.png, and any existing file with
                // that name is overwritten.
                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Uri.parse(cachePath).getLastPathSegment(); //保存路径
                File saveFile = new File(localPath);
                File source = new File(cachePath); //源文件
                ArrayList<String> listFile = new ArrayList<String>();
                ArrayList<String> listType = new ArrayList<String>();
                // Success adds the copy to the media scanner and reports "0"; a failed copy
                // reports "2".
                if (0 == copyFile(source, saveFile)) {
                    listFile.add(saveFile.getAbsolutePath());
                    // Any type other than 0 is labelled video/mp4 here, whereas the branch above
                    // sends nothing for unknown types.
                    if (type == 0) { //0=image 1=video
                        listType.add("image/png");
                    } else {
                        listType.add("video/mp4");
                    }
                    new SingleMediaScanner(context, listFile, listType).scanFile();
                    sendUnityMessage(gameObjectName, functionName, "0");
                } else {
                    sendUnityMessage(gameObjectName, functionName, "2");
                }
            } else {
                ToolsUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }


//  传入图片路径插入图片到相册
    public void saveToAlbum(String gameObjectName, String functionName, Context context, String cachePath, int type){
        //Android 10 及以上插入到媒体库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and above, a cache path is inserted into the album only while
            // ShareUtil.mSharePath has no entry for it. Repeat calls report "0" without inserting
            // again, and "0" is sent whatever insert2Album returned.
            if (!ShareUtil.mSharePath.containsKey(cachePath)) {
                String savePath = ExtensionUtil.insert2Album(context, cachePath);
                ShareUtil.mSharePath.put(cachePath, savePath);
            }
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, "0");
        } else {
            saveToAlbumV2(gameObjectName, functionName, context, cachePath, type);
        }
    }
//    Unity 卸载后将任务退到后台
    @Override
    public void onUnityPlayerUnloaded() {
        // Keeps the activity alive but moves its whole task to the background once Unity has
        // unloaded.
        moveTaskToBack(true);
    }


    @Override
    public void onUnityPlayerQuitted() {

    }

//    设置壁纸
    public void SetWallPaper(String path){
        logE("Unity", "设置壁纸 :" + path);
        // Passes the path and the provider authority to SetWallpaper on this activity.
        SetWallpaper.setWallpaper(this, path, APP_AUTHORITY);
    }

// 设备唯一码
    public String getIMEIorDeviceID()
    {
        // Prefers the IMEI with prefix IM_, falls back to the Android ID with prefix AI_, and
        // otherwise returns an empty string; for example, an Android ID of abc with no IMEI gives
        // AI_abc.
        String imei = ToolsUtil.getIMEI();

        if (!TextUtils.isEmpty(imei)) {
            return "IM_" + imei;
        }

        String androidId = ToolsUtil.getAndroidId();

        if (!TextUtils.isEmpty(androidId)) {
            return "AI_" + androidId;
        }
        return "";
    }



// 包名
    @Override
    public String getPackageName() {
        // Overrides the package name for any code that asks this activity for it, including
        // startSettingPage.
        return ToolsUtil.getPackageName();
    }

// 权限授予回调，读取渠道号
    public void onPermissionGranted() {
        // Reads the channel from the application's manifest metadata; the returned string is
        // discarded.
        getChannelName(ToolsUtil.getApplication());
    }
    private String getProcessName(Context context, int pid) {
        // Scans the running processes for a matching pid and returns its name, or null when the
        // service, the list or a match is absent.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    //读取渠道号
    public static String getChannelName(Context ctx) {
        String channelName = "";
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // A missing metadata bundle throws inside the try, and that exception, like any other
            // lookup failure, is logged and leaves the result empty.
            if (null != metaData.getString("CHANNEL_NAME")) {
                channelName = metaData.getString("CHANNEL_NAME");
            }
        } catch (Exception ex) {
            Log.e("===", "readValueFromManifest: " + ex);
            ex.printStackTrace();
        }

        return channelName;
    }

    //显示权限说明弹窗，确认后申请权限
    public void RequestPermissions() {
        mPopPermissionDes = new PopPermissionDes(this);
        // The game is told the popup opened before the popup is built or shown.
        sendUnityMessage("MainGameLogic", "OpenPermissionMessageCallback", "success");
        mPopPermissionDes.setActionListener(new PopPermissionDes.IPermissionDesActionListener() {
            @Override
            public void onClickConfirmListener() {
                // Requests permissions only when phone-state access is missing and the brand is
                // not google; either way, the button click is then reported to the game.
                if (ContextCompat.checkSelfPermission(UnityPlayerActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && !"google".equalsIgnoreCase(Build.BRAND)) {
                    PermissionUtil.requestPermissions(UnityPlayerActivity.this);
                } else {
                    Log.e("RequestPermissions", "RequestPermissions==>111==>");
                }
                sendUnityMessage("MainGameLogic", "PermissionBtnClickCallback", "success");

            }
        });
        mPopPermissionDes.showAtLocation(mUnityRoot, Gravity.CENTER, 0, 0);
        Log.e("RequestPermissions", "RequestPermissions==>");
    }

    public void RequestPhonePermissions(){
        // Deferred to mUnityRoot's queue. The popup built here gets a listener but is not shown by
        // this method.
        mUnityRoot.post(new Runnable() {
            @Override
            public void run() {
                mPopPermissionDes = new PopPermissionDes(UnityPlayerActivity.this);
                mPopPermissionDes.setActionListener(new PopPermissionDes.IPermissionDesActionListener() {
                    @Override
                    public void onClickConfirmListener() {
                        SPFUtils.setPhoneState(UnityPlayerActivity.this, true);
                        //判断敏感权限是否已同意
                        if (ContextCompat.checkSelfPermission(UnityPlayerActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && !"google".equalsIgnoreCase(Build.BRAND)) {
                            PermissionUtil.requestPermissions(UnityPlayerActivity.this);
                        }

                    }
                });
                // On first launch, while the stored phone-state flag is false, this shows the
                // explanation dialog, requests permissions and sets the flag, so later launches
                // skip the block.
                if (!SPFUtils.getPhoneState(UnityPlayerActivity.this)){
                    /**首次启动时显示权限说明弹窗并申请权限*/
                    showAgreeDialog();
                    PermissionUtil.requestPermissions(UnityPlayerActivity.this);
                    SPFUtils.setPhoneState(UnityPlayerActivity.this, true);

                    Log.e("RequestPermissions", "RequestPermissions==>");
                }
            }
        });

    }

    //请求权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. Storage is reported as success only when both read and
        // write are granted, and otherwise as fail; any explanation dialogs created are then
        // dismissed.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 检查权限情况
            ToolsUtil.checkPermission(Manifest.permission.READ_PHONE_STATE);
            if(PERMISSION_REQUEST_CODE == requestCode){
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //已获得权限
                    sendUnityMessage("MainGameLogic", "ReadPermissionRequestCallback", "success");
                }else{
                    //未获得读取权限
                    sendUnityMessage("MainGameLogic", "ReadPermissionRequestCallback", "fail");
                }
            }
            if (agreeDialogFragment != null) {
                agreeDialogFragment.dismiss();
            }
            if (agreeStoreFragment != null) {
                agreeStoreFragment.dismiss();
            }
        }
    }

//请求相册权限
    private void requestReadPermission(){
        // Before Android 6 there are no runtime grants, so success is reported at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //已获得权限
                sendUnityMessage("MainGameLogic", "ReadPermissionRequestCallback", "success");
            }else{
                // The explanation dialog and the request for both storage permissions go out
                // together; the answer arrives in onRequestPermissionsResult under code 101.
                showLocationDialog();
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }else{
            sendUnityMessage("MainGameLogic", "ReadPermissionRequestCallback", "success");
        }
    }


    /**
     * Links requestReadPermission's request to its branch in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * 权限说明弹窗
     */
    AgreeDialogFragment agreeDialogFragment;
    /**
     * Both dialog fields stay null until first shown; onRequestPermissionsResult checks each for
     * null before dismissing it.
     */
    AgreeStoreFragment agreeStoreFragment;
    public void showAgreeDialog(){
        // Does nothing below Android 6 or when phone-state access is already granted; otherwise it
        // creates a new fragment, tagged agree, and replaces the field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        agreeDialogFragment = AgreeDialogFragment.newInstance("设备权限申请说明", "用于识别设备,进行信息推送和安全保障等功能使用");
        agreeDialogFragment.show(getSupportFragmentManager(), "agree");
    }
    public void showLocationDialog(){
        // Shows the storage explanation only on Android 6 or later, and only when read or write
        // storage is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        agreeStoreFragment = AgreeStoreFragment.newInstance("存储权限使用说明", "用于存储游戏、风控相关数据");
        agreeStoreFragment.show(getSupportFragmentManager(), "agreeStorage");

    }

    private void getRemoteConfigJumpShopTime(){
        // Each call creates a new single-thread executor. The body is read line by line with
        // newlines dropped, and the integer jump_shop_hours is passed to checkVersion on the
        // worker thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                URL url = new URL("http://resource.example/resource/file/diamond-coloring/android-config-cn.json");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // The 15-second limit applies only to connecting. A non-200 response does nothing,
                // and any network or JSON error, including a missing key, is printed and dropped.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null){
                        sb.append(line);
                    }
                    String contentStr = sb.toString().trim();
                    JSONObject jsonObject = new JSONObject(contentStr);
                    int shopTime = jsonObject.getInt("jump_shop_hours");
                    checkVersion(shopTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void upgradeAppDialog(String title, String content) {

        // Safe to call from any thread because the dialog is built and shown on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            public void run() {

                //更新代码

                AlertDialog.Builder hintDialog = new AlertDialog.Builder(UnityPlayerActivity.this).setTitle(title).setMessage(content);

                hintDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens this package's store page without choosing a particular
                        // store; cancelling only closes the dialog.
                        launchAppDetail(UnityPlayerActivity.this, "com.pelsaza.story.matching.puzzle.game.cn", "");
                    }

                });

                hintDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

                hintDialog.create().show();

            }

        });

    }

    /**
     * 跳转到应用商店app详情界面
     *
     * @param appPkg 目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则不指定应用商店
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets a non-activity context start the store; failures such as having no
            // store app installed are printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int copyFile(File src, File dst) {
        // Copies in 1 KB chunks and closes both streams through try-with-resources. It returns 0
        // on success and -1 on any exception; an empty source returns 0 and leaves an empty
        // destination.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception ex) {
            return -1;
        }
        return 0;
    }

    /**
     * Hook for subclasses to adjust Unity's command line; the base version returns its input
     * unchanged, including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
    /**
     * The body is empty, so every logE call in this class produces no output, while the direct
     * Log.e calls still log.
     */
    public void logE(String tag, Object data) {
    }

}
