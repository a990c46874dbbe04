/*
 * Stand-in for the Yuntongxun IM SDK's message body base type (what ECMessage.getBody returns;
 * the app casts it to ECTextMessageBody, ECImageMessageBody or ECFileMessageBody). Written from
 * the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcelable;

public abstract class ECMessageBody implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
