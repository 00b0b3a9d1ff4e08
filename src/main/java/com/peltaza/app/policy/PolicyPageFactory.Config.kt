package com.peltaza.app.policy

/**
 * The PolicyPageType annotation limits type to that annotation's declared int values.
 */
class Config(@PolicyPageType val type: Int)
