/*
 * Builds a plain message dialog whose title and text travel in the fragment's arguments Bundle
 * rather than in fields, so they survive the system recreating the fragment. newInstance and
 * subclasses both go through withArguments, and onCreateDialog reads the Bundle back.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * 权限说明弹窗，显示 newInstance 传入的标题和说明文字。
 */
public class AgreeDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    public static AgreeDialogFragment newInstance(String title, String content) {
        return withArguments(new AgreeDialogFragment(), title, content);
    }

    /**
     * Generic over the subclass type, so subclasses reuse the same keys and get their own type
     * back.
     */
    static <T extends AgreeDialogFragment> T withArguments(T fragment, String title, String content) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_CONTENT))
                .create();
    }
}
