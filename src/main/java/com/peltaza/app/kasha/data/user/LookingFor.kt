/*
 * Relationship-goal values mapped to and from display labels, where toString and fromString
 * round-trip for every value.
 */
package com.peltaza.app.kasha.data.user

enum class LookingFor() {

    NONE,
    SHORT_TERM,
    LTR,
    FRIENDS;

    override fun toString(): String {
        return when (this) {
            // The label is "Hookup", not the enum name, so parsing by name would not round-trip.
            SHORT_TERM -> "Hookup"
            LTR -> "LTR"
            FRIENDS -> "Friends"
            else -> {
                ""
            }
        }
    }

    companion object {

        fun fromString(v: String): LookingFor {
            return when (v) {
                "Hookup" -> SHORT_TERM
                "LTR" -> LTR
                "Friends" -> FRIENDS
                else -> {
                    NONE
                }
            }
        }
    }
}
