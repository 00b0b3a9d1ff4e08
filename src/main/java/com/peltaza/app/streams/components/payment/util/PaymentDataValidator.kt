package com.peltaza.app.streams.components.payment.util

import com.peltaza.app.data.util.RegDataValidator
import java.util.regex.Pattern

/**
 * Checks the fields of the payout forms. Patterns are matched with matches(), so they must cover
 * the whole input.
 */
object PaymentDataValidator {

    /**
     * Card numbers are 13 to 19 digits with no separators; the card field takes digits only.
     */
    val PATTERN_CARD: Pattern = Pattern.compile("[0-9]{13,19}")

    val PATTERN_EMAIL_ADDRESS: Pattern = RegDataValidator.PATTERN_EMAIL_ADDRESS

    /**
     * At least two words of letters (apostrophes and hyphens allowed) separated by spaces, e.g.
     * "Anna Smith-Jones"; surrounding whitespace is ignored.
     */
    private val PATTERN_NAME_AND_SURNAME: Pattern = Pattern.compile("[\\p{L}'-]+(\\s+[\\p{L}'-]+)+")

    fun validateNameAndSurname(nameAndSurname: String?): Boolean {
        if (nameAndSurname.isNullOrBlank()) return false
        return PATTERN_NAME_AND_SURNAME.matcher(nameAndSurname.trim()).matches()
    }
}
