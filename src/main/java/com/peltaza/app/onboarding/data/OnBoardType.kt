/*
 * The four onboarding flows; the activity selects one by ordinal.
 */
package com.peltaza.app.onboarding.data

enum class OnBoardType {
    PRE_ONBOARD,
    PRE_REGISTRATION,
    FEATURE_DESCRIPTION,
    REG_MASTER
}
