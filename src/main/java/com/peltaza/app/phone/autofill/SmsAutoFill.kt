package com.peltaza.app.phone.autofill

import android.content.Context

abstract class SmsAutoFill(val context: Context) {

    abstract fun register()

    /**
     * The listener gets a Result: success with the code, or a failure.
     */
    abstract fun setListener(smsListener: (Result<String>) -> Unit)

    abstract fun unregister()
}
