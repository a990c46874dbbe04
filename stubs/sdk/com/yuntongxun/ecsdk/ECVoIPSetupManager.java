/*
 * Stand-in for the Yuntongxun VoIP SDK's audio settings (loud speaker, ring tones, echo
 * cancellation), as the call screens set them. There is no audio; the settings are only kept.
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public class ECVoIPSetupManager {
    public enum AudioType { AUDIO_EC }

    public enum AudioMode { EC_Conference }

    private boolean loudSpeaker;
    private String inComingRingUrl;
    private String outGoingRingUrl;
    private String busyRingTone;

    ECVoIPSetupManager() {
    }

    public void enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
    }

    public void setInComingRingUrl(boolean enable, String url) {
        inComingRingUrl = enable ? url : null;
    }

    public void setOutGoingRingUrl(boolean enable, String url) {
        outGoingRingUrl = enable ? url : null;
    }

    public void setBusyRingTone(boolean enable, String url) {
        busyRingTone = enable ? url : null;
    }

    public void setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) {
    }
}
