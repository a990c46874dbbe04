/*
 * Stand-in for the Yuntongxun SDK's video meeting notice. The app only names it and puts it in a
 * Bundle, so it is an empty Parcelable; the stand-in has no video meetings and never sends one.
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVideoMeetingMsg implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ECVideoMeetingMsg> CREATOR = new Creator<ECVideoMeetingMsg>() {
        @Override
        public ECVideoMeetingMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingMsg();
        }

        @Override
        public ECVideoMeetingMsg[] newArray(int size) {
            return new ECVideoMeetingMsg[size];
        }
    };
}
