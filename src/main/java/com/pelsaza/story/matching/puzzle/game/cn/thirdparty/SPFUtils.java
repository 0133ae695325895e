/*
 * Persists a single boolean under phone_state in the app-private spf_config preferences. apply
 * writes asynchronously, and reads default to false when nothing has been saved.
 */
package com.pelsaza.story.matching.puzzle.game.cn.thirdparty;

import android.content.Context;

public class SPFUtils {
    private static final String SP_NAME = "spf_config";
    private static final String KEY_PHONE_STATE = "phone_state";

    public static void setPhoneState(Context ctx, boolean state) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PHONE_STATE, state).apply();
    }

    public static boolean getPhoneState(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PHONE_STATE, false);
    }
}
