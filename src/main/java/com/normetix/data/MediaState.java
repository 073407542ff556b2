package com.normetix.data;

//媒体状态
public class MediaState {
    public boolean speakerOn;
    public boolean mediaEnabled;
    public boolean micMuted;
    public boolean audioUnavailable;
    public boolean audioAvailable;
    public boolean audioSupported;
    /* 蓝牙耳机是否接入 */
    public boolean bluetoothOn;
}
