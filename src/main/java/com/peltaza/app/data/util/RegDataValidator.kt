/*
 * Validates registration input with stateless checks. A birthday given as separate day, month and
 * year strings must be a real calendar date inside an age window. An email must match a fixed
 * pattern, a password must have a bounded length and a phone number must be all digits.
 */
package com.peltaza.app.data.util

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Validator for registartion data elements:
 *
 *  * Phone number
 *  * Email
 *  * Password
 *  * Birthday
 */
object RegDataValidator {

  /**
   * Accepts a local part of 1 to 256 letters, digits or + . _ % -, then a domain label starting
   * with a letter or digit, then one or more dot-suffixes of 2 to 26 letters or hyphens, so digits
   * after a dot fail.
   */
  val PATTERN_EMAIL_ADDRESS: Pattern = Pattern.compile(
    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
        "\\@" +
        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
        "(" +
        "\\." +
        "[a-zA-Z][a-zA-Z\\-]{1,25}" +
        ")+"
  )

  /**
   * These are used with matches(), so the whole string must fit: months 1-12 and days 1-31 with an
   * optional leading zero, and years 1900-2099.
   */
  val patternM: Pattern = Pattern.compile("(0?[1-9]|1[012])", Pattern.CASE_INSENSITIVE)
  val patternD: Pattern = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])", Pattern.CASE_INSENSITIVE)
  val patternY: Pattern = Pattern.compile("((19|20)\\d\\d)", Pattern.CASE_INSENSITIVE)

  fun validateBirthday(day: String, month: String, year: String): Boolean {
    val yearTrim = year.trim()
    val dayTrim = day.trim()
    val monthTrim = month.trim()
    if (yearTrim.isNotEmpty() && yearTrim.length == 4 && dayTrim.isNotEmpty() && monthTrim.isNotEmpty()) {
      val f = SimpleDateFormat("yyyy-MM-dd", Locale.US)
      // Any part that is not a number returns false before parsing.
      val bd = f.parse(String.format("%d-%02d-%02d", yearTrim.toIntOrNull() ?: return false, monthTrim.toIntOrNull() ?: return false, dayTrim.toIntOrNull() ?: return false))

      // Latest allowed birthday: 18 years ago
      val minCal = Calendar.getInstance()
      minCal.set(
        Calendar.getInstance()[Calendar.YEAR] - 18,
        Calendar.getInstance()[Calendar.MONTH],
        Calendar.getInstance()[Calendar.DAY_OF_MONTH]
      )

      // Earliest allowed birthday: 80 years ago
      val maxCal = Calendar.getInstance()
      maxCal.set(
        Calendar.getInstance()[Calendar.YEAR] - 80,
        Calendar.getInstance()[Calendar.MONTH],
        Calendar.getInstance()[Calendar.DAY_OF_MONTH],
        0, 0, 0
      )
      maxCal.set(Calendar.MILLISECOND, 0)
      val patternMonth: Matcher = patternM.matcher(monthTrim)
      val patternDay: Matcher = patternD.matcher(dayTrim)
      val patternYear: Matcher = patternY.matcher(yearTrim)
      // Suppose today is June 15 of year Y: birthdays from June 15 of Y-80 through June 15 of Y-18
      // pass. The upper bound keeps the current time of day, so a birthday that is exactly 18
      // years back today, parsed as midnight, is accepted.
      val isMatchesPattern =
        patternMonth.matches() && patternDay.matches() && patternYear.matches() &&
            minCal.timeInMillis >= bd.time && maxCal.timeInMillis <= bd.time
      return if (isMatchesPattern) {
        val year = yearTrim.toInt()
        val month = monthTrim.toInt()
        val day = dayTrim.toInt()
        // Rejects dates that the lenient parser rolled over, e.g. 31st of February
        try {
          val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
          val d = formatter.parse(String.format("%d-%02d-%02d", year, month, day))

          val cal = Calendar.getInstance()
          cal.time = d

          val y = cal[Calendar.YEAR]
          // Calendar months are zero-based, hence the +1 before comparing with the input month.
          val m = cal[Calendar.MONTH] + 1
          val dd = cal[Calendar.DAY_OF_MONTH]

          y == year && m == month && dd == day
        } catch (err: Throwable) {
          false
        }
      } else false
    } else return false
  }

  fun validateEmail(email: CharSequence?): Boolean {
    return if (email == null || email.isBlank()) {
      // Null or blank input fails; otherwise surrounding whitespace is trimmed before the
      // full-string match.
      false
    } else email.trim().isNotEmpty() && PATTERN_EMAIL_ADDRESS.matcher(email.trim()).matches()
  }

  fun validatePass(pass: CharSequence?): Boolean {
    // Only the length is checked, 6 to 30 characters inclusive.
    return pass?.isNotEmpty() == true && (pass.length in 6..30)
  }

  /**
   * Needs at least 7 characters, all digits, so a leading + or any space fails.
   */
  fun validatePhoneNumber(phone: CharSequence?) =
    phone != null && !phone.isBlank() && phone.length > 6 && TextUtils.isDigitsOnly(phone)

}
