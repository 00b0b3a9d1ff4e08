package com.peltaza.app.policy

/**
 * The terms-and-policy screens: which one to open is given by a Config, and a type the app has no
 * screen for is reported with UnsupportedPolicyTypeException.
 */
object PolicyPageFactory {

    /**
     * The PolicyPageType annotation limits type to that annotation's declared int values.
     */
    class Config(@PolicyPageType val type: Int)

    /**
     * The message includes the rejected type number, for reading in logs.
     */
    class UnsupportedPolicyTypeException(type: Int) : Exception(
                "Unsupported Terms of Service and Privacy policy screen type [$type]."
            )
}
