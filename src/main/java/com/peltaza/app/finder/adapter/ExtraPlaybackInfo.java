/*
 * Extends Toro's PlaybackInfo with a SparseArray of further PlaybackInfo entries and makes the
 * whole object Parcelable. writeToParcel writes the base fields and then the array. The Parcel
 * constructor lets super(in) read the base fields before it reads the array, so both sides must
 * keep that order.
 */
package com.peltaza.app.finder.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import im.ene.toro.media.PlaybackInfo;

public class ExtraPlaybackInfo extends PlaybackInfo {
    public static final Parcelable.Creator<ExtraPlaybackInfo> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtraPlaybackInfo>() {
                @Override
                public ExtraPlaybackInfo createFromParcel(Parcel source, ClassLoader loader) {
                    return new ExtraPlaybackInfo(source);
                }

                @Override
                public ExtraPlaybackInfo createFromParcel(Parcel source) {
                    // Without a loader argument it passes null; the constructor picks
                    // PlaybackInfo's class loader itself in either case.
                    return createFromParcel(source, null);
                }

                @Override
                public ExtraPlaybackInfo[] newArray(int size) {
                    return new ExtraPlaybackInfo[size];
                }
            };

    public final SparseArray<PlaybackInfo> actualInfo;

    public ExtraPlaybackInfo(SparseArray<PlaybackInfo> actualInfo) {
        this.actualInfo = actualInfo;
    }

    @Override
    public String toString() {
        return new StringBuilder("ExtraInfo{").append("actualInfo=")
                .append(actualInfo)
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resumeWindow);
        dest.writeLong(resumePosition);
        dest.writeParcelable(volumeInfo, flags);
        // Written last so the Parcel constructor can read it after super(in) has consumed the
        // three base fields written above.
        dest.writeSparseArray(actualInfo);
    }

    public ExtraPlaybackInfo(Parcel in) {
        super(in);
        // PlaybackInfo's class loader is used to rebuild the array's entries from the parcel.
        this.actualInfo =
                in.readSparseArray(PlaybackInfo.class.getClassLoader());
    }
}
