/*
 * Single-method callback for handing a back action to whoever implements it.
 */
package com.peltaza.app.feature.streams.beautifiers

interface CancelBeautifyListener {
    fun onBackAction()
}
