/*
 * Holds an amount and a period that Gson fills from the keys amount and period, and carries them
 * between components as a Parcelable.
 */
package com.peltaza.app.data.model.pojo.settings.delete;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HeartsDelete implements Parcelable {

    @SerializedName("amount")
    private int amount;
    @SerializedName("period")
    private int period;

    /**
     * No-argument constructor for Gson, which then sets the private fields by reflection.
     */
    public HeartsDelete() {}

    public int getAmount() {
        return amount;
    }

    public int getPeriod() {
        return period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two ints, amount then period; the Parcel constructor reads them in the same
        // order, and swapping either side would exchange the two values.
        dest.writeInt(this.amount);
        dest.writeInt(this.period);
    }

    public HeartsDelete(Parcel in) {
        this.amount = in.readInt();
        this.period = in.readInt();
    }

    public static final Parcelable.Creator<HeartsDelete> CREATOR = new Parcelable.Creator<HeartsDelete>() {
        @Override
        public HeartsDelete createFromParcel(Parcel source) {
            return new HeartsDelete(source);
        }

        @Override
        public HeartsDelete[] newArray(int size) {
            return new HeartsDelete[size];
        }
    };
}
