/*
 * Stand-in for the Yuntongxun (Cloopen) IM/VoIP SDK's ECError: the result code and text that the
 * stand-in SDK hands to the app's listeners. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public class ECError {
    /** 200 means success; the stand-in's failure codes are below. */
    public int errorCode;
    public String errorMsg;

    /** Success. */
    public static final int SUCCESS = 200;
    /** The call needs a logged-in user and none is logged in on this device. */
    public static final int NOT_LOGGED_IN = 170001;
    /** ECDevice.initial has not been called. */
    public static final int NOT_INITIALIZED = 170002;
    /** The login parameters, message or meeting are incomplete or unknown. */
    public static final int INVALID_ARGUMENT = 170003;
    /** The account logged in on another device; the login here has ended (ECDevice.loginElsewhere). */
    public static final int KICKED_OFF = 175004;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ECError success() {
        return new ECError(SUCCESS, "success");
    }

    @Override
    public String toString() {
        return "ECError[" + errorCode + ", " + errorMsg + "]";
    }
}
