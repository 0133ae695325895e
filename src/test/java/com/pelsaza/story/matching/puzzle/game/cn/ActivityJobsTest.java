/*
 * Robolectric tests of UnityPlayerActivity's jobs for the game. They cover deep links, device and
 * build info, the upgrade check against a local HTTP server, store pages and other apps, album
 * saves, sharing, wallpaper and the permission flow. Each test launches the activity through
 * UnityLog and changes the shadowed package manager, permissions or content resolver. It then
 * checks the started intents, the dialogs and toasts, and the messages UnityLog recorded. Package
 * info is edited in place after launch, and the activity sees the change on its next lookup.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.pelsaza.story.matching.puzzle.game.cn.thirdparty.SPFUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    static final String PKG = "com.pelsaza.story.matching.puzzle.game.cn";
    final Application app = RuntimeEnvironment.getApplication();

    PackageInfo pkg(String name) {
        // Returns the internal, mutable PackageInfo, so edits to its metadata or fields take
        // effect without reinstalling.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(name);
    }

    PackageInfo install(String name) {
        // addPackage registers a bare package; callers then set a version name or signatures on
        // the returned info.
        shadowOf(app.getPackageManager()).addPackage(name);
        return pkg(name);
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    String next() {
        // Pops the next started activity, so each call consumes one intent in start order.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    static void told(String... lines) {
        for (String line : lines) {
            // Passes only if each line was recorded by UnityLog; the line itself serves as the
            // failure message.
            assertTrue(line, UnityLog.messages().contains(line));
        }
    }

    static File file(File dir, String name) throws Exception {
        // Each file's content is its own name, so bytes written elsewhere show which file was
        // copied.
        return Files.write(new File(dir, name).toPath(), name.getBytes()).toFile();
    }

    @Test
    public void deepLinkIsReadOnce() {
        String link = "pelsaza://colorbynumber/a";
        UnityPlayerActivity a = Robolectric.buildActivity(UnityPlayerActivity.class, view(link)).setup().get();
        // The launch intent's link is returned once and then cleared, so a second read gives "".
        assertEquals(link, a.getWebLinkData());
        assertEquals("", a.getWebLinkData());
        // Both new intents arrive, but only the one whose host matches ColorByNumber in any case
        // is kept, even though the other one comes later.
        a.onNewIntent(view("pelsaza://ColorByNumber/b"));
        a.onNewIntent(view("pelsaza://other/c"));
        assertEquals("pelsaza://ColorByNumber/b", a.getWebLinkData());
        assertEquals("", a.getWebLinkData());
    }

    @Test
    public void infoForTheGame() {
        UnityPlayerActivity a = UnityLog.launch().get();
        assertEquals("Vivo", a.PlatformName());
        assertEquals("1.0.0", a.VersionName());
        // 1 while DEBUG_MODEL is absent; setting it to true below makes the same call return 0.
        assertEquals(1, a.DebugOrRelease());
        assertEquals(PKG, a.getPackageName());
        assertEquals("Vivo", UnityPlayerActivity.getChannelName(a));
        // With no phone permission and no Android id, the id is empty.
        assertEquals("", a.getIMEIorDeviceID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // The AI_ prefix marks a value taken from the Android id.
        assertEquals("AI_a1", a.getIMEIorDeviceID());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("86");
        // Once the permission is granted and a device id exists, the IM_ form is chosen over the
        // Android id.
        assertEquals("IM_86", a.getIMEIorDeviceID());
        // Edited after launch, and the next call already reflects it, so the activity reads the
        // manifest on each call.
        pkg(PKG).applicationInfo.metaData.putBoolean("DEBUG_MODEL", true);
        assertEquals(0, a.DebugOrRelease());
    }

    @Test
    public void upgradeDialogAndStoreOpenMarket() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the config
        // URL. The handler always answers with version_code 2 and the dialog text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = "{\"version_code\":2,\"content\":\"New\"}".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        UnityPlayerActivity a;
        try {
            // Both the URL meta-data and the SPFUtils flag are set before launch, because the
            // upgrade dialog appears without any further call.
            pkg(PKG).applicationInfo.metaData.putString("UPGRADE_CONFIG_URL", "http://127.0.0.1:" + server.getAddress().getPort());
            SPFUtils.setPhoneState(app, true);
            a = UnityLog.launch().get();
            // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round
            // so the background response can post its dialog.
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                UnityLog.idle();
            }
        } finally {
            // Stopped in finally so the port is released even when launch or polling fails.
            server.stop(0);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the market details page for this package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UnityLog.idle();
        String market = "market://details?id=" + PKG;
        assertEquals(market, next());
        a.startShop("https://shop.example/x");
        assertEquals("https://shop.example/x", next());
        a.startAppShop();
        a.startStoreReview();
        // startAppShop and startStoreReview both open the same market link, in call order.
        assertEquals(market + market, next() + next());
        // checkStore gives "" for a missing package and its versionName once it is installed.
        assertEquals("", a.checkStore("com.tencent.mm"));
        install("com.tencent.mm").versionName = "8.0";
        assertEquals("8.0", a.checkStore("com.tencent.mm"));
    }

    @Test
    public void otherAppsCheckedAndOpened() throws Exception {
        UnityPlayerActivity a = UnityLog.launch().get();
        a.joinQQGroup("K1");
        // Runs posted work before the started intent is read.
        UnityLog.idle();
        String link = next();
        // The key is URL-encoded inside the link, so k=K1 appears as k%3DK1 at its end.
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && link.endsWith("k%3DK1"));
        // None of the three checked apps is installed yet, so every check returns 0.
        assertEquals(0, a.checkWXInstall() + a.checkQQInstall() + a.checkDyInstall());
        String tb = "com.taobao.taobao", home = "tbopen://home";
        assertEquals(0, a.openUrlScheme(tb, home));
        // The package checked by checkWXInstall is installed with the signature read by reflection
        // from WX_APP_SIGNATURE, so that the check accepts it; the other packages only need to
        // exist.
        install("com.tencent.mm").signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        install("com.tencent.mobileqq");
        install("com.ss.android.ugc.aweme");
        install(tb);
        assertEquals(3, a.checkWXInstall() + a.checkQQInstall() + a.checkDyInstall());
        // 1 means the package is present and the scheme intent was started.
        assertEquals(1, a.openUrlScheme(tb, home));
        assertEquals(home, next());
        a.startSettingPage();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + PKG, settings.getAction() + " " + settings.getData());
        // From here on, Robolectric lets an activity start only when an installed activity
        // resolves the intent. Both calls below therefore fail: joinQQGroup shows its toast, and
        // openUrlScheme returns 0 despite the package being installed.
        shadowOf(app).checkActivities(true);
        a.joinQQGroup("K1");
        UnityLog.idle();
        assertEquals("未安装qq或安装的版本不支持", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.openUrlScheme(tb, home));
    }

    /**
     * Shadow that stores the bytes given to WallpaperManager.setStream in the static field set and
     * reports id 1.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        static String set;

        @Implementation
        protected int setStream(InputStream in, Rect crop, boolean backup, int which) throws IOException {
            set = new String(in.readAllBytes());
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void albumShareAndWallpaperGetThePicture() throws Exception {
        UnityPlayerActivity a = UnityLog.launch().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        for (String uri : new String[]{"images/media/1", "images/media/2", "video/media/3"}) {
            // One stream is registered for three media URIs, so bytes written to any of them
            // append in write order.
            shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/" + uri), album);
        }
        String png = file(a.getCacheDir(), "p.png").getPath();
        String mp4 = file(a.getCacheDir(), "v.mp4").getPath();
        // Two saveToAlbum and two saveToAlbumV2 calls, each expected to end with the message
        // G.f(0), counted below.
        a.saveToAlbum("G", "f", a, png, 0);
        a.saveToAlbum("G", "f", a, png, 0);
        UnityPlayerActivity.saveToAlbumV2("G", "f", a, png, 0);
        UnityPlayerActivity.saveToAlbumV2("G", "f", a, mp4, 1);
        assertEquals("p.pngp.pngv.mp4", album.toString());
        assertEquals(4, UnityLog.messages().stream().filter("G.f(0)"::equals).count());

        install("com.tencent.mobileqq");
        a.startShare("qq");
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        // The stream extra is the URI of the first saved picture.
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        a.startShare("wechat");
        UnityLog.idle();
        // The "wechat" target is not installed, so a toast is shown instead of a share.
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        a.SetWallPaper(png);
        // The shadow received the picture's bytes, whose content is its own file name.
        assertEquals("p.png", Wallpaper.set);

        // the copy path is for P and below
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in finally, so later code and tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            a.saveToAlbum("G", "g", a, mp4, 1);
            // This file does not exist, so the V2 save reports 2 through G.h.
            UnityPlayerActivity.saveToAlbumV2("G", "h", a, a.getCacheDir() + "/none.png", 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The copy lands in the root of external storage under the file's own name and is handed
        // to the media scanner.
        File copy = new File(Environment.getExternalStorageDirectory(), "v.mp4");
        assertEquals("v.mp4", new String(Files.readAllBytes(copy.toPath())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        told("G.g(0)", "G.h(2)");
    }

    static void answerPermissionRequest(UnityPlayerActivity a) {
        // Delivers RESULT_OK for the next activity the app started, as if the user had returned
        // from it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    @Test
    public void requestPermissionsPopupAndResult() {
        UnityPlayerActivity a = UnityLog.launch().get();
        // Request code 7 with empty arrays must not trigger any ReadPermission callback.
        a.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertFalse(UnityLog.messages().toString().contains("ReadPermission"));
        // Answering the pending activity result without granted storage permissions reports fail.
        answerPermissionRequest(a);
        told("MainGameLogic.ReadPermissionRequestCallback(fail)");
        UnityLog.idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("agree"));

        // RequestPermissions shows the explanation popup and reports OpenPermissionMessageCallback
        // immediately.
        a.RequestPermissions();
        told("MainGameLogic.OpenPermissionMessageCallback(success)");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Tapping the popup's button requests the permissions with code 101, reports the click and
        // dismisses the popup.
        pop.getContentView().findViewById(R.id.tv_permission_know).performClick();
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        told("MainGameLogic.PermissionBtnClickCallback(success)");
        assertFalse(pop.isShowing());
        // With both storage permissions granted, the same activity result now reports success.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(a);
        told("MainGameLogic.ReadPermissionRequestCallback(success)");
    }
}
