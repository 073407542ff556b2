/*
 * Message.what codes for handler messages such as those posted by sendDelayedMessage, all offset
 * from one base.
 */
package com.normetix.core;

public class MessageCodes {
    /**
     * 1 << 19 is 524288, so ACCOUNT_CHANGED is 524289 and SERVICE_STOP is 524387.
     */
    private static int BASE_CODE = 1 << 19;
    //帐户改变
    public static int ACCOUNT_CHANGED = BASE_CODE + 1;
    //Call状态改变
    public static int CALL_STATE = BASE_CODE + 2;
    //媒体状态改变
    public static int MEDIA_STATE = BASE_CODE + 3;
    //注册状态改变
    public static int REGISTRATION_STATE = BASE_CODE + 4;
    //进入的电话
    public static int INCOMING_CALL = BASE_CODE + 5;
    //结束电话
    public static int CALL_ENDED = BASE_CODE + 6;
    //开始播放
    public static int MEDIA_STARTED = BASE_CODE + 7;
    //设置改变
    public static int CONFIG_CHANGED = BASE_CODE + 8;
    //网络改变
    public static int NETWORK_CHANGED = BASE_CODE + 9;
    //停止服务
    public static int SERVICE_STOP = BASE_CODE + 99;
}
