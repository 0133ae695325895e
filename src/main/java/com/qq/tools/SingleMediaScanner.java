/*
 * Holds file paths with their MIME types and hands them to MediaScannerConnection in a single
 * call.
 */
package com.qq.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

/**
 * 通知系统媒体库扫描新保存的文件。
 */
public class SingleMediaScanner {

    private final Context mContext;
    private final ArrayList<String> mPaths;
    private final ArrayList<String> mMimeTypes;

    public SingleMediaScanner(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        this.mContext = context;
        this.mPaths = paths;
        this.mMimeTypes = mimeTypes;
    }

    public void scanFile() {
        // The lists are kept by reference and turned into arrays only here, so entries added
        // before scanFile are included; with a null callback, no completion is reported.
        MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]), mMimeTypes.toArray(new String[0]), null);
    }
}
