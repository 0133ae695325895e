/*
 * Checks the permission pops: the access pop counts allow and reject clicks through its listener,
 * hides reject when promission is 0 or the channel meta-data is one of two names, opens its two
 * policy links in a browser and toggles its tips panel; the hint pop dismisses itself before
 * notifying its listener.
 */
package com.pelsaza.story.matching.puzzle.game.cn.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.pelsaza.story.matching.puzzle.game.cn.R;
import com.pelsaza.story.matching.puzzle.game.cn.UnityLog;
import com.pelsaza.story.matching.puzzle.game.cn.thirdparty.PermissionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionPopsTest {
    /**
     * Click counters filled by access()'s listener; the hint check later reuses allowed to record
     * what its own listener saw.
     */
    int allowed, rejected;

    PermissionAccessPop access(Activity a, int promission) {
        PermissionConfig config = new PermissionConfig();
        config.promission = promission;
        // Each call builds a new pop, so pops built after the channel is changed see the new
        // channel.
        PermissionAccessPop pop = new PermissionAccessPop(a, config);
        pop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            public void onClickAllow() {
                allowed++;
            }

            public void onClickReject() {
                rejected++;
            }
        });
        return pop;
    }

    static View v(PopupWindow pop, int id) {
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void popsAllowRejectLinkTipAndHint() {
        Activity a = UnityLog.launch().get();
        PermissionAccessPop pop = access(a, 1);
        View allow = v(pop, R.id.btn_allow);
        allow.performClick();
        // Allow stops being clickable after its first click.
        assertFalse(allow.isClickable());
        v(pop, R.id.tv_reject).performClick();
        // Each counter must be exactly 1: allowed 1 and rejected 1 concatenate to "11".
        assertEquals("11", "" + allowed + rejected);
        assertEquals(View.GONE, v(access(a, 0), R.id.tv_reject).getVisibility());
        for (String channel : new String[]{"kkbid2", "tq_kuaishou"}) {
            // Writes the channel into the installed app's meta-data in place; the value stays set
            // for the rest of the test.
            shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData.putString("CHANNEL_NAME", channel);
            assertEquals(View.GONE, v(access(a, 1), R.id.tv_reject).getVisibility());
        }

        TextView content = (TextView) v(pop, R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        String opened = "";
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent browser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // Appends the link text and the last path segment of the URL it opened, one pair per
            // span in span order.
            opened += text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + browser.getData().getLastPathSegment() + " ";
        }
        assertEquals("隐私政策privacy_policy.html 服务协议service_policy.html ", opened);

        View tips = v(pop, R.id.rl_fcm_tp);
        v(pop, R.id.iv_fcm_tips).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        v(pop, R.id.iv_fcm_close).performClick();
        assertEquals(View.GONE, tips.getVisibility());

        PermissionHintPop hint = new PermissionHintPop(a);
        // Stores -1 if the pop is still showing when the listener runs and 9 otherwise, so 9
        // proves the dismiss comes first.
        hint.setClickListener(() -> allowed = hint.isShowing() ? -1 : 9);
        hint.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        v(hint, R.id.tv_permission_know).performClick();
        assertFalse(hint.isShowing());
        assertEquals(9, allowed);
    }
}
