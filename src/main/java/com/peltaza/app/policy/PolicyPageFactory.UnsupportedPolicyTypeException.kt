package com.peltaza.app.policy

/**
 * The message includes the rejected type number, for reading in logs.
 */
class UnsupportedPolicyTypeException(type: Int) : Exception(
            "Unsupported Terms of Service and Privacy policy screen type [$type]."
        )
