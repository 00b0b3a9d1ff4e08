package com.peltaza.app.onboarding.utils

/**
 * This class declares no members and holds no state.
 */
class UserPatternFormatter
