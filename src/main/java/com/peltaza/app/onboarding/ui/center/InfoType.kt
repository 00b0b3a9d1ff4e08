/*
 * Four info variants: plain or inset, each in normal or reversed form.
 */
package com.peltaza.app.onboarding.ui.center

enum class InfoType {
    INFO,
    INFO_REVERSED,
    INFO_INSET,
    INFO_INSET_REVERSED,
}
