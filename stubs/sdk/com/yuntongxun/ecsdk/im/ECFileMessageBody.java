/*
 * Stand-in for the Yuntongxun IM SDK's file message body: the file's address, as SDKCoreHelper
 * reads it. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {
    private final String remoteUrl;

    public ECFileMessageBody(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteUrl);
    }

    public static final Creator<ECFileMessageBody> CREATOR = new Creator<ECFileMessageBody>() {
        @Override
        public ECFileMessageBody createFromParcel(Parcel in) {
            return new ECFileMessageBody(in.readString());
        }

        @Override
        public ECFileMessageBody[] newArray(int size) {
            return new ECFileMessageBody[size];
        }
    };
}
