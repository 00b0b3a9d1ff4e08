/*
 * Lets dialog models expose an integer type code for the kind of thread they are.
 */
package com.peltaza.app.dialog.network.model

abstract class BaseDialog {
    abstract val type: Int
}
