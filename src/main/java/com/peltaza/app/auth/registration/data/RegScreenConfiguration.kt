/*
 * Describes each registration screen as a sealed set of Parcelable configurations, so a screen's
 * setup can be saved into a Parcel and rebuilt later. Each subclass writes its fields in
 * writeToParcel, and its CREATOR reads them back in the same order and types; changing one side
 * without the other misreads every later field. Booleans travel as ints, 1 for true and 0 for
 * false, and reading treats any nonzero value as true. Default arguments apply only when a
 * configuration is built in code; a restore always uses the parcelled values.
 */
package com.peltaza.app.auth.registration.data

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.auth.registration.fragments.Birthday
import com.peltaza.app.auth.registration.fragments.InputMode

sealed class RegScreenConfiguration : Parcelable {

    class BirthdayConfiguration(val mode: Birthday) : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes Birthday's own layout with no class name, and createFromParcel rebuilds it
            // through Birthday.CREATOR, so the restored mode is whatever that creator builds.
            mode.writeToParcel(dest, flags)
        }

        override fun describeContents(): Int {
            // Zero means none of these configurations carries file descriptors.
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BirthdayConfiguration> {
                override fun createFromParcel(parcel: Parcel): BirthdayConfiguration {
                    return BirthdayConfiguration(Birthday.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<BirthdayConfiguration?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * As a data class it compares by field values; the other class-based configurations here
     * compare by identity.
     */
    data class PhotoConfiguration(
            val pageView: String = "registrationPhoto",
            val multiplePhotosMode: Boolean = false
    ) : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageView)
            // E.g. multiplePhotosMode = true writes 1, and readInt() != 0 turns it back into true.
            dest.writeInt(if (multiplePhotosMode) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PhotoConfiguration> {
                override fun createFromParcel(parcel: Parcel): PhotoConfiguration {
                    // String first, then the flag int, matching writeToParcel.
                    return PhotoConfiguration(parcel.readString()!!, parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<PhotoConfiguration?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class LocationConfiguration(
            val pageView: String = "registrationLocation"
    ) : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageView)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LocationConfiguration> {
                override fun createFromParcel(parcel: Parcel): LocationConfiguration {
                    // The single string is read back with !!, so a parcel missing it fails at
                    // restore instead of yielding null.
                    return LocationConfiguration(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<LocationConfiguration?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class InputConfiguration(
            val inputMode: InputMode
    ) : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable stores the class name before the data, so reading needs a class
            // loader that can find InputMode's concrete class.
            dest.writeParcelable(inputMode, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InputConfiguration> {
                override fun createFromParcel(parcel: Parcel): InputConfiguration {
                    return InputConfiguration(
                            parcel.readParcelable<InputMode>(InputConfiguration::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<InputConfiguration?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class GenderConfiguration(val allowOnBackPress: Boolean = true) : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (allowOnBackPress) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GenderConfiguration> {
                override fun createFromParcel(parcel: Parcel): GenderConfiguration {
                    // E.g. allowOnBackPress = false is written as 0 and read back as false.
                    return GenderConfiguration(parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<GenderConfiguration?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A singleton with no fields; restore returns the same instance, so identity survives a round
     * trip.
     */
    object PhoneSignUpConfiguration : RegScreenConfiguration() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1) // we need anything to write as filler
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PhoneSignUpConfiguration> {
            override fun createFromParcel(parcel: Parcel): PhoneSignUpConfiguration {
                // Consumes the filler int so the read position advances exactly as far as
                // writeToParcel wrote.
                parcel.readInt() // skip
                return PhoneSignUpConfiguration
            }

            override fun newArray(size: Int): Array<PhoneSignUpConfiguration?> {
                return arrayOfNulls(size)
            }

        }
    }

    class PhoneValidationConfiguration(
            val pageView: String = "verification_mobile_code_sent",
            val ctx: String = "pageview_verification",
            val fromSignUp: Boolean = true,
            val trackByDevice: Boolean = true
    ) : RegScreenConfiguration() {

        /**
         * Four values in a fixed order, two strings then two flag ints; createFromParcel must read
         * the same sequence.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(pageView)
            dest.writeString(ctx)
            dest.writeInt(if (fromSignUp) 1 else 0)
            dest.writeInt(if (trackByDevice) 1 else 0)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PhoneValidationConfiguration> {
                override fun createFromParcel(parcel: Parcel): PhoneValidationConfiguration {
                    // E.g. the defaults write pageView, ctx, 1, 1 and read back with both flags
                    // true.
                    return PhoneValidationConfiguration(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                            parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<PhoneValidationConfiguration?> {
                    return arrayOfNulls(size)
                }

            }
        }

    }
}
