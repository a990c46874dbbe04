/*
 * Stand-in for the Yuntongxun IM SDK's PersonInfo (the profile that
 * ECChatManager.getPersonInfo answers with). Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public class PersonInfo {
    private final String userId;

    PersonInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "PersonInfo[" + userId + "]";
    }
}
