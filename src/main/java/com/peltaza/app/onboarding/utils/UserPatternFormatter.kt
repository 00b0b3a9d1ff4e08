package com.peltaza.app.onboarding.utils

/**
 * Fills the user's own answers into later onboarding texts: "{name}" becomes the name typed on an
 * input screen and "{age}" the age from the birthday screen. A placeholder with no answer yet is
 * left as it is.
 */
class UserPatternFormatter {

    var name: String? = null

    var age: Int? = null

    fun format(text: String): String {
        var result = text
        name?.let { result = result.replace("{name}", it) }
        age?.let { result = result.replace("{age}", it.toString()) }
        return result
    }
}
