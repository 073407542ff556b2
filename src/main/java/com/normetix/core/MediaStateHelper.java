/*
 * Builds a new MediaState snapshot on each getMediaState call from the mute and speaker flags and
 * the optional Check object.
 */
package com.normetix.core;

import com.normetix.data.MediaState;
import com.normetix.utils.audio.Check;

//保存有多个参数的MediaState
public class MediaStateHelper {
    private static final String TAG = MediaStateHelper.class.getCanonicalName();
    private static int instanceCount = 0;
    /* Are we mic muted */
    private boolean micMuted;
    /*是否是外放模式*/
    private boolean speakerOn;
    /*检测音频状态*/
    private Check audioStatus;

    public MediaState getMediaState() {
        MediaState result = new MediaState();

        result.speakerOn = speakerOn;
        result.mediaEnabled = true;

        result.micMuted = micMuted;
        // Without a Check both audio flags are false, and audioUnavailable below then becomes
        // true; mediaEnabled is set true regardless.
        if (audioStatus != null) {
            result.audioAvailable = audioStatus.isAvailable();
            result.audioSupported = audioStatus.isSupported();
        } else {
            result.audioAvailable = false;
            result.audioSupported = false;
        }
        result.audioUnavailable = !result.audioAvailable;
        return result;
    }
}
