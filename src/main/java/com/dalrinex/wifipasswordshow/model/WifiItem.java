package com.dalrinex.wifipasswordshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned network. strength is the signal level mapped to 0..3.
 */
public class WifiItem implements Parcelable {
    public String wifiName;
    public String BSSID;
    public String capabilities;
    public int level;
    public int strength;
    public boolean isSecure;

    public WifiItem() {
    }

    protected WifiItem(Parcel in) {
        wifiName = in.readString();
        BSSID = in.readString();
        capabilities = in.readString();
        level = in.readInt();
        strength = in.readInt();
        isSecure = in.readByte() != 0;
    }

    public static final Creator<WifiItem> CREATOR = new Creator<WifiItem>() {
        @Override
        public WifiItem createFromParcel(Parcel in) {
            return new WifiItem(in);
        }

        @Override
        public WifiItem[] newArray(int size) {
            return new WifiItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wifiName);
        dest.writeString(BSSID);
        dest.writeString(capabilities);
        dest.writeInt(level);
        dest.writeInt(strength);
        dest.writeByte((byte) (isSecure ? 1 : 0));
    }
}
