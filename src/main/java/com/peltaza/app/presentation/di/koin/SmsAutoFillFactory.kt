/*
 * Creates a new SmsAutoFillImpl from the Android context held by the Koin scope. This needs Koin
 * to be started with an Android context.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.google.autofill.SmsAutoFillImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SmsAutoFillFactory: (Scope, ParametersHolder) -> SmsAutoFillImpl = { scope, _ ->
    SmsAutoFillImpl(scope.androidContext())
}
