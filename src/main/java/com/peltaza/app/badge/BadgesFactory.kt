/*
 * Builds fixed local good and bad badges from localized text, with preset colors.
 */
package com.peltaza.app.badge

import android.content.Context
import com.peltaza.app.R
import java.util.Locale

object BadgesFactory {

    fun good(context: Context): Badge =
        Badge(text = context.getString(R.string.good).uppercase(Locale.ROOT),
                fontColor = "#FFFFFF",
                bgColor = "#09c12f")

    /**
     * Locale.ROOT keeps the uppercasing independent of the device locale.
     */
    fun bad(c: Context): Badge =
        Badge(text = c.getString(R.string.bad).uppercase(Locale.ROOT),
                fontColor = "#FFFFFF",
                bgColor = "#ff415c")
}
