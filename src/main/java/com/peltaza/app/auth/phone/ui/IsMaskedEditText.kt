/*
 * A function object that returns true only for MaskedEditText instances.
 */
package com.peltaza.app.auth.phone.ui

object IsMaskedEditText : (Any?) -> Boolean {

    override fun invoke(value: Any?): Boolean {
        return value is MaskedEditText
    }
}
