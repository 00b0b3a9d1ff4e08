/*
 * Gender values with a lenient parser that works from their enum names.
 */
package com.peltaza.app.kasha.data.user

enum class Gender {
    MALE, FEMALE, NON_BINARY, OTHER, NONE;

    companion object {

        fun fromString(type: String): Gender =
            when (type) {
                MALE.name -> MALE
                FEMALE.name -> FEMALE
                NON_BINARY.name -> NON_BINARY
                NONE.name -> NONE
                OTHER.name -> OTHER
                else -> {
                    OTHER
                }
            }
    }
}
