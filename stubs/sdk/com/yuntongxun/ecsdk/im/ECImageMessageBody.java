/*
 * Stand-in for the Yuntongxun IM SDK's image message body: the address of the image and of its
 * thumbnail, as SDKCoreHelper reads them. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECImageMessageBody extends ECMessageBody {
    private final String remoteUrl;
    private final String thumbnailFileUrl;

    public ECImageMessageBody(String remoteUrl, String thumbnailFileUrl) {
        this.remoteUrl = remoteUrl;
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteUrl);
        dest.writeString(thumbnailFileUrl);
    }

    public static final Creator<ECImageMessageBody> CREATOR = new Creator<ECImageMessageBody>() {
        @Override
        public ECImageMessageBody createFromParcel(Parcel in) {
            return new ECImageMessageBody(in.readString(), in.readString());
        }

        @Override
        public ECImageMessageBody[] newArray(int size) {
            return new ECImageMessageBody[size];
        }
    };
}
