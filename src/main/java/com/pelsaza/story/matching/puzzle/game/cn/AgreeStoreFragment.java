/*
 * A subclass that changes only the fragment type; title and text handling are inherited.
 */
package com.pelsaza.story.matching.puzzle.game.cn;

/**
 * 存储权限说明弹窗。
 */
public class AgreeStoreFragment extends AgreeDialogFragment {

    public static AgreeStoreFragment newInstance(String title, String content) {
        return withArguments(new AgreeStoreFragment(), title, content);
    }
}
