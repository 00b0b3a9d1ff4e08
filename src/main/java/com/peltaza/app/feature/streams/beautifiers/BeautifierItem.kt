/*
 * Models the entries of the beautifier picker as a sealed tree. Group entries apply a whole preset
 * BeautifierSettings, while Single entries change one field through value and getUpdatedSettings.
 * Each branch fixes one flag in its super call, so Group items are never altered and Single items
 * are never disabled. Each subclass also sets a fixed trackEvent label.
 */
package com.peltaza.app.feature.streams.beautifiers

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.peltaza.app.R

sealed class BeautifierItem(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val isAltered: Boolean,
    val isDisabled: Boolean,
    val trackEvent: String
) {

    /**
     * Presets replace the settings as a whole: None carries defaultSettings and Auto carries
     * autoSettings, and only these items can be disabled.
     */
    sealed class Group(
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        isDisabled: Boolean,
        trackEvent: String,
        val settings: BeautifierSettings
    ) : BeautifierItem(iconRes, textRes, false, isDisabled, trackEvent) {
        class None(isDisabled: Boolean) : Group(
            iconRes = R.drawable.ic_reset,
            textRes = R.string.stream_beautifiers_none,
            isDisabled = isDisabled,
            trackEvent = "none",
            settings = defaultSettings
        )

        class Auto(isDisabled: Boolean) : Group(
            iconRes = R.drawable.ic_auto,
            textRes = R.string.stream_beautifiers_auto,
            isDisabled = isDisabled,
            trackEvent = "auto",
            settings = autoSettings
        )
    }

    /**
     * Edits one parameter: value is its current level, and isAltered controls the accent dot drawn
     * by the list delegate.
     */
    sealed class Single(
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        isAltered: Boolean,
        trackEvent: String,
        val value: Int
    ) : BeautifierItem(iconRes, textRes, isAltered, false, trackEvent) {
        class Smooth(isAltered: Boolean, value: Int) : Single(
            iconRes = R.drawable.ic_smooth,
            textRes = R.string.stream_beautifiers_smooth,
            isAltered = isAltered,
            trackEvent = "smooth",
            value = value
        ) {

            override fun getUpdatedSettings(settings: BeautifierSettings, newValue: Int): BeautifierSettings {
                return settings.copy(smoothness = newValue)
            }
        }

        class Brightness(isAltered: Boolean, value: Int) : Single(
            iconRes = R.drawable.ic_brightness,
            textRes = R.string.stream_beautifiers_brightness,
            isAltered = isAltered,
            trackEvent = "brightness",
            value = value
        ) {
            /**
             * Brightness writes the lightness field of the settings.
             */
            override fun getUpdatedSettings(settings: BeautifierSettings, newValue: Int): BeautifierSettings {
                return settings.copy(lightness = newValue)
            }

        }

        class Contrast(isAltered: Boolean, value: Int) : Single(
            iconRes = R.drawable.ic_contrast,
            textRes = R.string.stream_beautifiers_contrast,
            isAltered = isAltered,
            trackEvent = "contrast",
            value = value
        ) {
            override fun getUpdatedSettings(settings: BeautifierSettings, newValue: Int): BeautifierSettings {
                return settings.copy(contrast = newValue)
            }

        }

        class Redness(isAltered: Boolean, value: Int) : Single(
            iconRes = R.drawable.ic_tint,
            textRes = R.string.stream_beautifiers_redness,
            isAltered = isAltered,
            trackEvent = "redness",
            value = value
        ) {
            override fun getUpdatedSettings(settings: BeautifierSettings, newValue: Int): BeautifierSettings {
                return settings.copy(redness = newValue)
            }

        }

        /**
         * Returns a copy of settings with only this item's field replaced. For example, Smooth
         * applied to autoSettings with 20 gives contrast 0, lightness 10, smoothness 20 and
         * redness 10.
         */
        abstract fun getUpdatedSettings(settings: BeautifierSettings, newValue: Int): BeautifierSettings
    }
}

/**
 * All four levels at zero, used by the None preset.
 */
val defaultSettings = BeautifierSettings(
    contrast = 0,
    lightness = 0,
    smoothness = 0,
    redness = 0
)

/**
 * Used by the Auto preset; contrast keeps the same zero as defaultSettings.
 */
val autoSettings = BeautifierSettings(
    contrast = 0,
    lightness = 10,
    smoothness = 13,
    redness = 10
)
