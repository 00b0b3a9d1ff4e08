// Part of the toro stand-in (see im/ene/toro/ToroPlayer.java): a volume level (0..1) and whether it is muted.
package im.ene.toro.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class VolumeInfo implements Parcelable {
    private final boolean mute;
    private final float volume;

    public VolumeInfo(boolean mute, float volume) {
        this.mute = mute;
        this.volume = volume;
    }

    public boolean isMute() {
        return mute;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mute ? 1 : 0));
        dest.writeFloat(volume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "VolumeInfo{mute=" + mute + ", volume=" + volume + '}';
    }

    public static final Creator<VolumeInfo> CREATOR = new Creator<VolumeInfo>() {
        @Override
        public VolumeInfo createFromParcel(Parcel source) {
            return new VolumeInfo(source.readByte() != 0, source.readFloat());
        }

        @Override
        public VolumeInfo[] newArray(int size) {
            return new VolumeInfo[size];
        }
    };
}
