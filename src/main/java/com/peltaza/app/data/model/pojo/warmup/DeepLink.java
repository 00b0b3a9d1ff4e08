/*
 * Mutable holder for a path, a hash, an access token, a refresh token, an id and an owner id,
 * filled through setters and carried between components as a Parcelable; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.peltaza.app.data.model.pojo.warmup;

import android.os.Parcel;
import android.os.Parcelable;

public class DeepLink implements Parcelable {

    private String path;
    private String hash;
    private String accessToken;
    private String refreshToken;
    private long id;
    private long ownerId;

    /**
     * Leaves every string null and both ids zero until the setters are called.
     */
    public DeepLink() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getHash() {
        return hash;
    }

    public long getId() {
        return id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getPath() {
        return path;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        // Leaves out accessToken and refreshToken, so logging an instance prints only the path,
        // the hash and the two ids.
        return "DeepLink{" +
                "path='" + path + '\'' +
                ", hash='" + hash + '\'' +
                ", id=" + id +
                ", ownerId=" + ownerId +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings then two longs; writeString accepts null, so unset strings come back as
        // null after reading.
        dest.writeString(this.path);
        dest.writeString(this.hash);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeLong(this.id);
        dest.writeLong(this.ownerId);
    }

    public DeepLink(Parcel in) {
        this.path = in.readString();
        this.hash = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        // Reads must follow the write order exactly, strings first, because a Parcel holds values
        // by position rather than by name.
        this.id = in.readLong();
        this.ownerId = in.readLong();
    }

    public static final Parcelable.Creator<DeepLink> CREATOR = new Parcelable.Creator<DeepLink>() {
        @Override
        public DeepLink createFromParcel(Parcel source) {

            return new DeepLink(source);
        }

        @Override
        public DeepLink[] newArray(int size) {

            return new DeepLink[size];
        }
    };
}
