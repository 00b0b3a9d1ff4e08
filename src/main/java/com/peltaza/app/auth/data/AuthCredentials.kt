/*
 * Models the credentials each sign-in method hands to the auth flow as one sealed hierarchy, so
 * callers can branch on the subtype. Every subtype supplies regSource, which defaults to a fixed
 * tag per method except for WeChat and Huawei, where it defaults to null. The phone variant adds
 * mutable state and derives dial strings from the chosen country.
 */
package com.peltaza.app.auth.data

import com.peltaza.app.auth.phone.data.CountrySearchItem

sealed class AuthCredentials {
    data class EmailAuthCredentials(
            val email: String = "",
            val pass: String = "",
            override val regSource: String = "email"
    ) : AuthCredentials()

    data class EmailRegistrationCredentials(
            val name: String = "",
            val email: String = "",
            val pwd: String = "",
            val gender: String = "",
            val bDay: String? = null,
            override val regSource: String = "email"
    ) : AuthCredentials() {
        /**
         * Declared in the class body, so it is left out of the data class equals, hashCode,
         * toString and copy.
         */
        var regData: MutableMap<String, String> = HashMap()
    }

    data class PhoneAuthCredentials(
            val countryItem: CountrySearchItem.CountryItem = CountrySearchItem.CountryItem(),
            val number: String = "",
            val forSignUp: Boolean = false,
            override val regSource: String = "phone"
    ) : AuthCredentials() {
        /**
         * Parsed once at construction: an empty code164 gives 0, and a non-numeric one makes toInt
         * throw.
         */
        var nationCode = if (countryItem.code164.isEmpty()) 0 else countryItem.code164.toInt()
        /**
         * Like nationCode and isResend, this body property is not carried over by copy or compared
         * by equals.
         */
        var verificationCode: String? = null
        val completeNumber: String
            get() {
                // A phoneCode such as "1-684" keeps the part from the dash onward, so number
                // "5551234" yields "-6845551234". A code with no dash returns the bare number.
                return if (countryItem.phoneCode.contains('-', true)) {
                    val substr = countryItem.phoneCode.indexOf('-').let {
                        countryItem.phoneCode.substring(it, countryItem.phoneCode.length)
                    }
                    substr + number
                } else {
                    number
                }
            }
        /**
         * Always prepends "+" to the whole phoneCode, dash included, e.g. "+1-6845551234".
         */
        val prettyNumber: String
            get() = String.format("+%s", countryItem.phoneCode + number)

        var isResend: Boolean = false
    }

    data class FacebookAuthCredentials(
            val token: String,
            val userId: String,
            override val regSource: String = "fb"
    ) : AuthCredentials()

    data class SnapAuthCredentials(
            val externalId: String,
            val displayName: String,
            override val regSource: String = "snap"
    ) : AuthCredentials()

    data class WechatUserCredentials(
            val accessToken: String? = null,
            val openid: String? = null,
            val nickname: String? = null,
            val gender: String? = null,
            val city: String? = null,
            val province: String? = null,
            val country: String? = null,
            val avatar: String? = null,
            override val regSource: String? = null
    ) : AuthCredentials()

    data class HuaweiIDCredentials(
            val openId: String? = null,
            val unionId: String? = null,
            val email: String? = null,
            override val regSource: String? = null
    ) : AuthCredentials()

    data class LineAuthCredentials(
            val accessToken: String,
            val userId: String,
            val displayName: String,
            val pictureUrl: String?,
            val email: String?,
            override val regSource: String = "line"
    ) : AuthCredentials()

    /**
     * Nullable so the WeChat and Huawei variants can leave it unset.
     */
    abstract val regSource: String?
}
