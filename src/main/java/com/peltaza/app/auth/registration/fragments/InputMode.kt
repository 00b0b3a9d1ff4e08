/*
 * Models the three text-entry registration steps (name, email and password) as a sealed class.
 * Each subclass fixes the title, hint, error and optional info resources, the Android input type,
 * a key and a field name. The only value a subclass takes is shouldHideKeyboard, so it is the only
 * thing each one parcels. On unparceling, the fixed values come back from the subclass
 * constructor.
 */
package com.peltaza.app.auth.registration.fragments

import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import androidx.annotation.StringRes
import com.peltaza.app.R

/**
 * info is nullable: NameMode passes null, while the email and password modes supply a resource.
 */
sealed class InputMode(
        @StringRes val title: Int,
        @StringRes val hint: Int,
        @StringRes val error: Int,
        @StringRes val info: Int?,
        val inputType: Int,
        val key: String,
        val fieldName: String
) : Parcelable {
    class NameMode(val shouldHideKeyboard:Boolean = false) : InputMode(
            R.string.reg_name_title,
            R.string.login_email_hint_first_name,
            R.string.landing_chatbot_step_name_error,
            null,
            InputType.TYPE_CLASS_TEXT,
            "name",
            "registrationFirstName"
    ) {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The Boolean is written as 1 or 0; createFromParcel treats any nonzero int as true.
            out.writeInt(if(shouldHideKeyboard) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<NameMode> {
            /**
             * Builds a fresh NameMode from the one stored flag; every other property comes from
             * the constructor defaults.
             */
            override fun createFromParcel(parcel: Parcel): NameMode = NameMode(parcel.readInt()!= 0)
            override fun newArray(size: Int): Array<NameMode?> = arrayOfNulls(size)
        }
    }

    class EmailMode(val shouldHideKeyboard:Boolean = false) : InputMode(
        R.string.landing_registration_step_email_title,
            R.string.email,
            R.string.landing_chatbot_step_email_error,
            R.string.landing_chatbot_step_email_error,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            "email",
            "registrationEmail"
    ) {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if(shouldHideKeyboard) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<EmailMode> {
            override fun createFromParcel(parcel: Parcel): EmailMode = EmailMode(parcel.readInt()!= 0)
            override fun newArray(size: Int): Array<EmailMode?> = arrayOfNulls(size)
        }
    }

    class PassMode(val shouldHideKeyboard:Boolean = false) : InputMode(
            R.string.landing_registration_step_pass_title,
            R.string.password,
            R.string.landing_chatbot_step_password_error,
            R.string.password_input_info,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            "pwd",
            "registrationPassword",
    ) {
        override fun describeContents() = 0
        /**
         * As in NameMode, only the keyboard flag goes into the parcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if(shouldHideKeyboard) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<PassMode> {
            override fun createFromParcel(parcel: Parcel): PassMode = PassMode(parcel.readInt()!= 0)
            override fun newArray(size: Int): Array<PassMode?> = arrayOfNulls(size)
        }
    }
}
