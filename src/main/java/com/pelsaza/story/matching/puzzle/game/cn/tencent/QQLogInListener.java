/*
 * The single callback for QQ login; QQUtil fills all three strings.
 */
package com.pelsaza.story.matching.puzzle.game.cn.tencent;

public interface QQLogInListener {
    void onLoginResult(String callback, String errorMsg, String loginInfo);
}
