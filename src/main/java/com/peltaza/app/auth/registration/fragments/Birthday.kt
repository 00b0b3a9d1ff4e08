/*
 * Holds the settings for the birthday step of registration: resource ids for its texts, a
 * page-view name and the order of the date fields. It is Parcelable so it can be passed in a
 * Bundle. writeToParcel and CREATOR.createFromParcel must stay in the same order, because the
 * values are read back by position and not by name.
 */
package com.peltaza.app.auth.registration.fragments

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.peltaza.app.R

data class Birthday(@StringRes val title: Int, @StringRes val subtitle: Int,
                    @StringRes val ddHint: Int, @StringRes val mmHint: Int,
                    @StringRes val yyHint: Int, @StringRes val generalHint: Int, @StringRes val error: Int,
                    val pageView: String,
                    var viewPattern: BirthdayViewPattern
):Parcelable {
    /**
     * Default setup for the birthday step, using day-month-year order.
     */
    constructor() : this(
            R.string.landing_registration_step_birthday_title,
            R.string.landing_registration_step_birthday_subtitle,
            R.string.common_day,
            R.string.common_month,
            R.string.common_year,
            R.string.landing_registration_step_birthday_description,
            R.string.landing_registration_step_birthday_invalid_date,
            "registrationBirthDate",
            BirthdayViewPattern.DD_MM_YY
    )

    override fun describeContents() = 0

    /**
     * Writes seven ints from title to error, then pageView, then the pattern's name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(title)
        out.writeInt(subtitle)
        out.writeInt(ddHint)
        out.writeInt(mmHint)
        out.writeInt(yyHint)
        out.writeInt(generalHint)
        out.writeInt(error)
        out.writeString(pageView)
        // The enum is stored by its name, so reordering the constants does not change what is read
        // back; renaming one makes valueOf throw on older parcels.
        out.writeString(viewPattern.name)
    }

    companion object CREATOR : Parcelable.Creator<Birthday> {
        override fun createFromParcel(parcel: Parcel): Birthday {
            // Reads in the exact order of writeToParcel. The !! throws if a null string comes
            // back.
            return with(parcel) {
                Birthday(
                        readInt(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readString()!!,
                        BirthdayViewPattern.valueOf(readString()!!)
                )
            }
        }

        override fun newArray(size: Int): Array<Birthday?> {
            return arrayOfNulls(size)
        }
    }
}
