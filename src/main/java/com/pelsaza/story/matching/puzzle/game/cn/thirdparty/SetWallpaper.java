/*
 * Sets the system wallpaper from an image file. try-with-resources closes the stream. Every
 * failure, such as a missing file or a denied permission, is only logged, so the caller gets no
 * signal.
 */
package com.pelsaza.story.matching.puzzle.game.cn.thirdparty;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;

public class SetWallpaper {

    //把 path 处的图片设为系统壁纸（authority 未使用：图片直接交给 WallpaperManager）
    public static void setWallpaper(Context ctx, String path, String authority) {
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(ctx).setStream(in);
        } catch (Exception e) {
            Log.e("SetWallpaper", "setWallpaper: " + e);
        }
    }
}
