/*
 * Kinds of settings entry, with SWITCH as the only one.
 */
package com.peltaza.app.common.data.model

enum class SettingsType {
    SWITCH
}
