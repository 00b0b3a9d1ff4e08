/*
 * Button sizes; ButtonData parcels them by constant name, so the names must stay stable.
 */
package com.peltaza.app.bottomsheet.entity

enum class ButtonDataSize {
    Small,
    Medium,
    Large,
}
