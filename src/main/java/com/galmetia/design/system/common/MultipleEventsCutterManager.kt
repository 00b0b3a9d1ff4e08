/*
 * Single-method contract: each implementation decides whether and when a passed action runs.
 */
package com.galmetia.design.system.common

interface MultipleEventsCutterManager {
    fun processEvent(action: () -> Unit)

}
