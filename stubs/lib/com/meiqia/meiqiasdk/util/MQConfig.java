// Stand-in for the Meiqia chat SDK 3.x (com.meiqia.meiqiasdk.util.MQConfig): its settings; no chat
// service is behind this stand-in.
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static boolean isShowClientAvatar;
}
