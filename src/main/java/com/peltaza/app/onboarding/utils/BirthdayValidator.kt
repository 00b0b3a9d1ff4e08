/*
 * Checks that three typed birthday fields form a real calendar date in the 1900s or 2000s, for a
 * person at least 18 years old. The single entry point combines five checks: a regex range for
 * each field, an age cutoff against the current clock, and a round trip through SimpleDateFormat
 * and Calendar that must give back the same year, month and day.
 */
package com.peltaza.app.onboarding.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object BirthdayValidator {
    private val patternM = Pattern.compile("(0?[1-9]|1[012])", Pattern.CASE_INSENSITIVE)
    private val patternD = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])", Pattern.CASE_INSENSITIVE)
    private val patternY = Pattern.compile("((19|20)\\d\\d)", Pattern.CASE_INSENSITIVE)

    fun validateBirthday(day: String, month: String, year: String): Boolean {
        // Any blank field, or a trimmed year that is not exactly four characters long, returns
        // false before any parsing.
        if (year.trim().isNotEmpty() && year.trim().length == 4 && day.trim().isNotEmpty() && month.trim().isNotEmpty()) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val parse = format.parse(String.format("%d-%02d-%02d", year.trim().toInt(), month.trim().toInt(), day.trim().toInt())) ?: Date()
            // The cutoff keeps the current time of day, while the parsed birthday sits at
            // midnight. So someone turning 18 today already passes, and a birthday one day later
            // fails.
            val calendarLess18 = Calendar.getInstance().apply {
                set(Calendar.getInstance().get(Calendar.YEAR) - 18, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            }
            val boolMonth = patternM.matcher(month.trim()).matches()
            val booldDay = patternD.matcher(day.trim()).matches()
            val boolYear = patternY.matcher(year.trim()).matches()
            val bool18 = calendarLess18.timeInMillis >= parse.time
            // The parsed date must keep the same year, month and day (rejects dates like 31.02)
            val boolCorrectAll = try {
                val formatCorrect = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val parse = formatCorrect.parse(String.format("%d-%02d-%02d", year.trim().toInt(), month.trim().toInt(), day.trim().toInt()))
                Calendar.getInstance().run {
                    // Calendar.MONTH counts from 0, hence the +1 below when comparing with the
                    // typed month.
                    time = parse
                    get(Calendar.YEAR) == year.trim().toInt() &&
                            get(Calendar.MONTH) + 1 == month.trim().toInt() &&
                            get(Calendar.DAY_OF_MONTH) == day.trim().toInt()
                }
            } catch (e: Throwable) {
                false
            }
            return boolMonth && booldDay && boolYear && bool18 && boolCorrectAll
        }
        return false
    }
}
