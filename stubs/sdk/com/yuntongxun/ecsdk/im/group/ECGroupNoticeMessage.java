/*
 * Stand-in for the Yuntongxun IM SDK's group notice (members joining or leaving a group). The
 * app only passes it on through an Intent, so it is an empty Parcelable; the stand-in has no
 * groups and never sends one. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

public class ECGroupNoticeMessage implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
        @Override
        public ECGroupNoticeMessage createFromParcel(Parcel in) {
            return new ECGroupNoticeMessage();
        }

        @Override
        public ECGroupNoticeMessage[] newArray(int size) {
            return new ECGroupNoticeMessage[size];
        }
    };
}
