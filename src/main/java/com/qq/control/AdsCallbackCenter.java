/*
 * Every message goes to one Unity GameObject, and the method name must match a method on it, such
 * as a MethodName constant's name.
 */
package com.qq.control;

import com.unity3d.player.UnityPlayer;

/**
 * SDK 向游戏(Unity)发送回调消息。
 */
public class AdsCallbackCenter {

    /* Unity 中接收SDK回调的 GameObject */
    private static final String GAME_OBJECT = "QQSDKCallback";

    public enum MethodName {
        Callback,
        ImpressionCallback,
        AttributionObject
    }

    public static void sendMessageComm(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }
}
