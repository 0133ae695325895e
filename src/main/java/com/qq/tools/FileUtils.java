/*
 * Reads the app's manifest meta-data and copies files into the shared media collections. The two
 * manifest readers fetch the meta-data Bundle through metaData() and turn a missing package,
 * Bundle or key into false or "". saveImage and saveVideo both go through save(). It inserts a
 * MediaStore row under a relative folder, streams the file into it, and removes the row again if
 * the copy fails.
 */
package com.qq.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        // metaData is null when the manifest declares no meta-data at all, which both readers
        // check.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    public static boolean readValueFromManifestForBool(Context context, String key) {
        try {
            Bundle bundle = metaData(context);
            // A key holding a non-boolean value also yields false.
            return bundle != null && bundle.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * meta-data 的值转为字符串，没有时返回 ""。
     */
    @SuppressWarnings("deprecation")
    public static String readValueFromManifestToString(Context context, String key) {
        try {
            Bundle bundle = metaData(context);
            // get() accepts any value type, so an integer entry of 5 comes back as "5".
            Object value = bundle == null ? null : bundle.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 保存图片到相册 Pictures (Android 10及以上)，返回新条目的 uri，失败返回 ""
     */
    public static String saveImage(Context context, File file) {
        return save(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png", Environment.DIRECTORY_PICTURES);
    }

    /**
     * 保存视频到相册 Movies (Android 10及以上)
     */
    public static void saveVideo(Context context, File file) {
        save(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    private static String save(Context context, File file, Uri collection, String defaultMime, String directory) {
        // The type is guessed from the extension. "p.png" gives image/png, while an unknown
        // extension gives null, so the default passed in is used.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime == null ? defaultMime : mime);
        // RELATIVE_PATH is a MediaStore column only from Android 10 on, which limits these helpers
        // to those versions.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        // insert returns null when the provider refuses the row; nothing has been written at that
        // point, so only a log line is left.
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            Loggers.LogE("保存到相册失败 " + file.getAbsolutePath());
            return "";
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Removes the row inserted above, so a failed copy leaves no empty gallery entry. A
            // null output stream also ends up here, through the write call.
            context.getContentResolver().delete(uri, null, null);
            Loggers.LogE("保存到相册失败 " + e.getMessage());
            return "";
        }
        return uri.toString();
    }
}
