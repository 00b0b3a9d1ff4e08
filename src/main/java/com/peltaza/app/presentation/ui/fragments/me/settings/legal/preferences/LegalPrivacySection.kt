/*
 * Models one privacy consent category with its labels and enabled and checked flags. The nested
 * Type enum maps each category to the SDK entries it covers and to a fixed tracking key.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

data class LegalPrivacySection(
    val type: Type,
    val title: String,
    val allowTitle: String,
    val description: String,
    val enabled: Boolean,
    val checked: Boolean,
) {
    enum class Type {
        Strictly, Marketing, Measurement;

        /**
         * This is a getter, so each read builds a new list: five entries for Strictly, two for
         * Marketing and one for Measurement.
         */
        val sdkItemsForType: List<SdkItem>
            get() = when (this) {
                Strictly -> listOf(
                    SdkItem.FIREBASE,
                    SdkItem.FACEBOOK_LOGIN,
                    SdkItem.SNAPCHAT_LOGIN,
                    SdkItem.AGORA,
                    SdkItem.LINE_LOGIN,
                )
                Marketing -> listOf(
                    SdkItem.FACEBOOK_AUDIENCE,
                    SdkItem.ADMOB,
                )
                Measurement -> listOf(
                    SdkItem.ADJUST,
                )
            }

        /**
         * Returns a constant key per category, for example Marketing gives advertisingPermissions.
         */
        fun trackName(): String = when (this) {
            Strictly -> "necessaryPermissions"
            Marketing -> "advertisingPermissions"
            Measurement -> "measurementPermissions"
        }
    }
}
