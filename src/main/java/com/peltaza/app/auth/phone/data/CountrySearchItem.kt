/*
 * Models the country picker's list rows as loading placeholders, section titles and countries.
 * Each country derives a flag emoji from its two-letter code.
 */
package com.peltaza.app.auth.phone.data

import java.util.Locale

import kotlin.math.roundToInt

sealed class CountrySearchItem {

    /*SKELETON*/

    data class Skeleton(
        val id: Int = Math.random().roundToInt()
    ) : CountrySearchItem()

    /*COUNTRY*/

    data class CountryItem(
        val countryCode: String = "",
        val countryName: String = "",
        val code164: String = "",
        val phoneCode: String = ""
    ) : CountrySearchItem() {
        // Flag emoji built from the two-letter code via regional indicator symbols
        val emoji: String = run {
            var code = countryCode
            if (countryCode.length == 2) {
                val countryNameCode = countryCode.uppercase(Locale.getDefault())
                // Shifts A–Z onto the regional indicator symbols: "us" becomes "US", and 'U'
                // (0x55) maps to 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA.
                val firstLetter = Character.codePointAt(countryNameCode, 0) - 0x41 + 0x1F1E6
                val secondLetter = Character.codePointAt(countryNameCode, 1) - 0x41 + 0x1F1E6
                // If either character is not a letter, the raw code is kept; codes of any other
                // length, empty included, are returned unchanged.
                code = if (Character.isLetter(countryNameCode[0]) &&
                    Character.isLetter(countryNameCode[1])
                ) {
                    String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
                } else {
                    countryCode
                }
            }
            return@run code
        }
    }

    /*TITLE*/

    data class CountryTitleItem(
        val title: String
    ) : CountrySearchItem()
}
