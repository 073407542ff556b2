/*
 * Reads and writes audio, network and call settings in the default shared preferences reached
 * through getPreferences, returning a fixed default whenever a key was never stored. Setters go
 * through putBoolean and putFloat, which commit at once, so a later getter sees the new value.
 * Several getters, such as the RTP port and QoS flags, have no setter here and only read whatever
 * another writer stored.
 */
package com.normetix.core;

import android.content.SharedPreferences;

public class AudioSettings extends AccountRegistry {
    public static final String AUDIO_TAG = AudioSettings.class.getCanonicalName();
    private String defaultValue = "";

    /**
     * 200 when unset; PjsipService.applyEchoCancellation passes it only when cancellation is on,
     * and passes 0 otherwise.
     */
    public long getEchoCancellationTail() {
        SharedPreferences prefs = getPreferences();
        return prefs.getLong("echo_cancellation_tail", 200);
    }

    public int getRtpPort() {
        SharedPreferences prefs = getPreferences();
        return prefs.getInt("network_rtp_port", 4000);
    }

    public boolean isEchoCancellationEnabled() {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean("echo_cancellation", true);
    }

    /**
     * Commits synchronously, so isEchoCancellationEnabled reflects the change immediately.
     */
    public void setEchoCancellation(boolean enabled) {
        this.putBoolean("echo_cancellation", enabled);
    }

    public float getMicLevel() {
        SharedPreferences prefs = getPreferences();
        return prefs.getFloat("snd_mic_level", 1.0F);
    }

    public void setMicLevel(float level) {
        this.putFloat("snd_mic_level", level);
    }

    public float getSpeakerLevel() {
        SharedPreferences prefs = getPreferences();
        return prefs.getFloat("snd_speaker_level", 1.0F);
    }

    public void setSpeakerLevel(float level) {
        this.putFloat("snd_speaker_level", level);
    }

    public float getBtMicLevel() {
        SharedPreferences prefs = getPreferences();
        return prefs.getFloat("snd_bt_mic_level", 1.0F);
    }

    public void setBtMicLevel(float level) {
        this.putFloat("snd_bt_mic_level", level);
    }

    public float getBtSpeakerLevel() {
        SharedPreferences prefs = getPreferences();
        return prefs.getFloat("snd_bt_speaker_level", 1.0F);
    }

    public void setBtSpeakerLevel(float level) {
        this.putFloat("snd_bt_speaker_level", level);
    }

    /**
     * 3 when unset; sent alongside the tail in applyEchoCancellation whether or not cancellation
     * is enabled.
     */
    public int getEchoMode() {
        SharedPreferences prefs = getPreferences();
        return prefs.getInt("echo_mode", 3);
    }

    /**
     * registerAccount reads this to pick the IPv6 transport ids for LOCAL accounts.
     */
    public boolean isIpv6Enabled() {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean("use_ipv6", false);
    }

    public boolean isQosEnabled() {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean("enable_qos", false);
    }

    public int getDscpRtpValue() {
        SharedPreferences prefs = getPreferences();
        return prefs.getInt("dscp_rtp_val", 46);
    }

    /**
     * Constant 80, not read from preferences.
     */
    public int getDefaultPort() {
        return 80;
    }

    public boolean isVideoEnabled() {
        SharedPreferences prefs = getPreferences();
        return prefs.getBoolean("use_video", false);
    }

    public String getDefaultCallerId() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString("default_caller_id", "");
    }
}
