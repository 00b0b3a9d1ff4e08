package com.peltaza.app.common.data.model

/**
 * Gender identified by its integer [type]. [string] gives "male" for 1,
 * "female" for 2 and "other" for any other type, so [NON_BINARY],
 * [NONE] and [OTHER] all display as "other".
 */
enum class Gender(var type: Int) {
        MALE(1),
        FEMALE(2),
        NON_BINARY(3),
        /**
         * Types do not follow declaration order: NONE is 0 and OTHER is 5. Look constants up by
         * type, not by ordinal.
         */
        NONE(0),
        OTHER(5);

    fun string() = when (type) {
        1 -> "male"
        2 -> "female"
        else -> "other"
    }
}
