// Stand-in for Kuaishou's (Kwai) monitor SDK TurboHelper: the channel is the manifest's CHANNEL_NAME meta-data.
package com.kwai.monitor.payload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TurboHelper {

    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString("CHANNEL_NAME") != null) {
                return metaData.getString("CHANNEL_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
