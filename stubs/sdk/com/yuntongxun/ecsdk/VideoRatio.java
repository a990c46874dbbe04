/*
 * Stand-in for the Yuntongxun SDK's video size notice. The app only names the type in listener
 * methods, and the stand-in has no video, so it never sends one. Written from the app's callers.
 */
package com.yuntongxun.ecsdk;

public class VideoRatio {
}
