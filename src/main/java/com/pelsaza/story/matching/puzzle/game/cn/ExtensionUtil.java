/*
 * Thin wrapper that turns a path string into a File and hands it to FileUtils.saveImage.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import android.content.Context;

import com.qq.tools.FileUtils;

import java.io.File;

public class ExtensionUtil {

    //把图片复制到系统相册（MediaStore Images），返回新条目的 uri，失败返回 ""
    public static String insert2Album(Context ctx, String path) {
        return FileUtils.saveImage(ctx, new File(path));
    }
}
