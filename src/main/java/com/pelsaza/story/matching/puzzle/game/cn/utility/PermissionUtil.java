/*
 * Asks for phone-state and both storage permissions in one system request. The answers come back
 * asynchronously to the activity, tagged with request code 101, rather than as a return value.
 */
package com.pelsaza.story.matching.puzzle.game.cn.utility;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    //与 UnityPlayerActivity.onRequestPermissionsResult 处理的请求码一致
    public static final int PERMISSION_REQUEST_CODE = 101;

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
}
