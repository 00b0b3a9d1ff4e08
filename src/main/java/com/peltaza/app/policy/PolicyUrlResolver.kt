package com.peltaza.app.policy

import android.content.Context
import android.text.Spanned
import android.text.SpannedString

import androidx.core.text.toSpanned

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse

class PolicyUrlResolver (private val context: Context,
                                  private val preferencesHelper: PreferencesHelper) {
    fun getCookiePolicy(): Spanned? {
        // Null when there is no warmup response, no links or no cookie URL; there is no default
        // here.
        val cookiePolicyUrl = getPolicyLinks()?.cookiePolicyUrl ?: return null

        val locale = context.getString(R.string.string_language)
        return (if (cookiePolicyUrl.contains('?', true)) {
            "$cookiePolicyUrl&locale=$locale"
        } else {
            "$cookiePolicyUrl?locale=$locale"
        }).toSpanned()
    }

    /**
     * Reads preferences on every call, so the methods below read them twice.
     */
    fun getPolicyLinks(): WarmupResponse.PolicyLinks? = preferencesHelper.getWarmupResponse()?.policyLinks

    /**
     * If links exist but privacyPolicyUrl is null, the throw is caught, logged and replaced by the
     * default URL; if links are absent, the default is used without logging.
     */
    fun getPrivacyPolicy(): Spanned = try {
        (if (getPolicyLinks() != null) {
            getPolicyLinks()?.privacyPolicyUrl?.let { privacyPolicyUrl ->
                val locale = context.getString(R.string.string_language)
                if (privacyPolicyUrl.contains('?', true)) {
                    "$privacyPolicyUrl&locale=$locale"
                } else {
                    "$privacyPolicyUrl?locale=$locale"
                }
            } ?: throw IllegalArgumentException("Required value was null.")
        } else {
            // This default already contains '?', so the locale is joined with '&'.
            val privacyPolicyUrl = "https://app.example/privacypolicy?apps"
            val locale = context.getString(R.string.string_language)
            if (privacyPolicyUrl.contains('?', true)) {
                "$privacyPolicyUrl&locale=$locale"
            } else {
                "$privacyPolicyUrl?locale=$locale"
            }
        }).toSpanned()

    } catch (e: Exception) {
        // Any exception from the block lands here, including one from getString, which is then
        // called again unguarded.
        AnalyticsLogger.logException(e)
        val privacyPolicyUrl = "https://app.example/privacypolicy?apps"
        val locale = context.getString(R.string.string_language)
        (if (privacyPolicyUrl.contains('?', true)) {
            "$privacyPolicyUrl&locale=$locale"
        } else {
            "$privacyPolicyUrl?locale=$locale"
        }).toSpanned()
    }

    /**
     * Same flow as getPrivacyPolicy, using the terms URL and its own default.
     */
    fun getTermsOfService(): Spanned = try {
        (if (getPolicyLinks() != null) {
            getPolicyLinks()?.termsAndConditionsUrl?.let { termsAndConditionsUrl ->
                val locale = context.getString(R.string.string_language)
                if (termsAndConditionsUrl.contains('?', true)) {
                    "$termsAndConditionsUrl&locale=$locale"
                } else {
                    "$termsAndConditionsUrl?locale=$locale"
                }
            } ?: throw IllegalArgumentException("Required value was null.")
        } else {
            val termsAndConditionsUrl = "https://app.example/terms?apps"
            val locale = context.getString(R.string.string_language)
            if (termsAndConditionsUrl.contains('?', true)) {
                "$termsAndConditionsUrl&locale=$locale"
            } else {
                "$termsAndConditionsUrl?locale=$locale"
            }

        }).toSpanned()

    } catch (e: Exception) {
        AnalyticsLogger.logException(e)
        val termsAndConditionsUrl = "https://app.example/terms?apps"
        val locale = context.getString(R.string.string_language)
        (if (termsAndConditionsUrl.contains('?', true)) {
            "$termsAndConditionsUrl&locale=$locale"
        } else {
            "$termsAndConditionsUrl?locale=$locale"
        }).toSpanned()
    }
}
