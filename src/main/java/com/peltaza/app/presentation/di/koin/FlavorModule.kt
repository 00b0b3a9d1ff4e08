/*
 * Binds five interfaces to their implementations with Koin factory definitions, so each injection
 * runs the matching factory lambda again and consumers see only the interface type. Changing an
 * implementation means editing its lambda, not this module.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.util.inAppUpdate.InAppUpdateHelper
import com.peltaza.app.globalsearch.presentation.map.facade.IGlobalSearchMap
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import com.peltaza.app.phone.autofill.SmsAutoFill
import com.peltaza.app.presentation.ui.utils.sdk.ThirdSdkUtilsInitializer
import org.koin.dsl.module

val flavorModule = module {
    factory<IGlobalSearchMap>(definition = GlobalSearchMapFactory)
    factory<IGlobalSearchPlaceSearchStrategy>(definition = GlobalSearchPlaceSearchStrategyFactory)
    factory<InAppUpdateHelper>(definition = InAppUpdateHelperFactory)
    factory<SmsAutoFill>(definition = SmsAutoFillFactory)
    factory<ThirdSdkUtilsInitializer>(definition = ThirdPartyInitializerFactory)
}
