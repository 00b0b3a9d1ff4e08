package com.peltaza.app.ui.locale

import android.content.Context
import android.icu.util.LocaleData
import android.icu.util.ULocale
import androidx.annotation.StringRes
import com.peltaza.app.ui.messageformat.icu.simple.MessageFormat
import java.util.Locale

/**
 * What the app needs to know about the user's locale (the one its resources are shown in) and the
 * formatting of its ICU strings.
 */
class LocaleHelper(val context: Context) {

    val locale: Locale
        get() = context.resources.configuration.locales[0]

    /**
     * The locale as language and country, e.g. "en_US"; sent to the server with every request.
     */
    val appLocale: String
        get() = locale.toString()

    /**
     * True where distances are given in kilometres; false where miles are used (e.g. the US and
     * the UK).
     */
    fun isMetricSystem(): Boolean =
        LocaleData.getMeasurementSystem(ULocale.forLocale(locale)) == LocaleData.MeasurementSystem.SI

    fun isChineseLang(): Boolean = locale.language == Locale.CHINESE.language

    /**
     * The string [res] as an ICU message with the named [arguments] (e.g. a gender select), then
     * with its %-placeholders filled from [formats].
     */
    fun formatIcuString(@StringRes res: Int, formats: IcuStringFormats, arguments: IcuArguments): String {
        val builder = StringBuilder()
        MessageFormat(context.getString(res), locale).format(
            0, null, null, null, arrayOf(*arguments.nameValuePairs), MessageFormat.AppendableWrapper(builder), null
        )
        val text = builder.toString()
        return if (formats.args.isEmpty()) text else String.format(locale, text, *formats.args)
    }
}
