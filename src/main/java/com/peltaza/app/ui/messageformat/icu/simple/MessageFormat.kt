package com.peltaza.app.ui.messageformat.icu.simple

import java.text.FieldPosition
import java.util.Locale
import android.icu.text.MessageFormat as IcuMessageFormat

/**
 * ICU message format (plural, select, number and date arguments) for one pattern and locale,
 * formatted by the platform's ICU.
 */
class MessageFormat(pattern: String, locale: Locale) {

    private val format = IcuMessageFormat(pattern, locale)

    /**
     * Where the formatted text goes.
     */
    class AppendableWrapper(private val appendable: Appendable) {
        fun append(text: CharSequence) {
            appendable.append(text)
        }
    }

    /**
     * Formats the message into [dest]. The arguments come as positional [args], as [argsMap], or as
     * [nameValuePairs] (name, value, name, value, ...), the first of them that is given. [msgStart]
     * and [pluralNumber] pick a sub-message of a plural argument and its number; the whole message
     * is [msgStart] 0 with no [pluralNumber]. [fp] receives the position of the field it names.
     */
    fun format(
        msgStart: Int,
        pluralNumber: Number?,
        args: Array<Any?>?,
        argsMap: Map<String, Any?>?,
        nameValuePairs: Array<Any?>?,
        dest: AppendableWrapper,
        fp: FieldPosition?
    ) {
        require(msgStart == 0 && pluralNumber == null) { "Only the whole message can be formatted" }
        val arguments: Any = args ?: argsMap ?: nameValuePairs?.let { pairs ->
            (pairs.indices step 2).associate { pairs[it].toString() to pairs.getOrNull(it + 1) }
        } ?: emptyArray<Any?>()
        val out = StringBuffer()
        format.format(arguments, out, fp ?: FieldPosition(0))
        dest.append(out)
    }
}
