/*
 * A mutable holder of one int flag, with no logic.
 */
package com.pelsaza.story.matching.puzzle.game.cn.thirdparty;

public class PermissionConfig {
    //1 时权限弹窗显示"拒绝"
    public int promission;
}
