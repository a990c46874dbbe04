/*
 * Stand-in for the Yuntongxun SDK's media-destination notice of a call. The app only names the
 * type in OnVoIPListener, and the stand-in has no media, so it never sends one. Written from the
 * app's callers.
 */
package com.yuntongxun.ecsdk;

public class VoipMediaChangedInfo {
}
