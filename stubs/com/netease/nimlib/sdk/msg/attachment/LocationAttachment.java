// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Keeps a point and an address; toJson and fromJson pass every field through the shared Gson and
 * ignore the send flag.
 */
public class LocationAttachment implements MsgAttachment {
    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    public LocationAttachment(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toJson(boolean send) {
        return FileAttachment.GSON.toJson(this);
    }

    public static LocationAttachment fromJson(String json) {
        return FileAttachment.GSON.fromJson(json, LocationAttachment.class);
    }
}
