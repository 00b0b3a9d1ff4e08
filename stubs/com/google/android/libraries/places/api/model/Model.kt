// Part of the Places SDK stand-in (see api/Places.kt): the request and result types the app uses.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import java.util.UUID

/** Groups the autocomplete requests of one search, as the service bills them. */
class AutocompleteSessionToken private constructor(private val token: String) {
    override fun toString() = token

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

/** Kinds of place to predict, with the service's name for each. */
enum class TypeFilter(internal val serviceValue: String) {
    CITIES("(cities)")
}

class AutocompletePrediction(
    val placeId: String,
    private val fullText: String,
    private val primaryText: String
) {
    /** The whole description; a style, when given, is applied to all of it. */
    fun getFullText(matchStyle: CharacterStyle?): SpannableString = styled(fullText, matchStyle)

    /** The main part of the description (for a city, its name). */
    fun getPrimaryText(matchStyle: CharacterStyle?): SpannableString = styled(primaryText, matchStyle)

    private fun styled(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        if (style != null) setSpan(style, 0, length, 0)
    }
}
