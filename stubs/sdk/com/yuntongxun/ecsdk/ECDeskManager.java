/*
 * Stand-in for the Yuntongxun IM SDK's ECDeskManager. The app only names the type (through
 * SDKCoreHelper.getECDeskManager), so it has no members. Written from the app's callers.
 */
package com.yuntongxun.ecsdk;

public class ECDeskManager {
    ECDeskManager() {
    }
}
