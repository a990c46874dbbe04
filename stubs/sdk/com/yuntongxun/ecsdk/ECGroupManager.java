/*
 * Stand-in for the Yuntongxun IM SDK's ECGroupManager. The app only names the type (through
 * SDKCoreHelper.getECGroupManager), so it has no members. Written from the app's callers.
 */
package com.yuntongxun.ecsdk;

public class ECGroupManager {
    ECGroupManager() {
    }
}
