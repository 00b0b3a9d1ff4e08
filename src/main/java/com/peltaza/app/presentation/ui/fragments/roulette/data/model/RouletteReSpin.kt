/*
 * UI model of a respin offer; price, key and currencySymbol are the only constructor values kept
 * as readable properties.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.model

class RouletteReSpin(

    val price: Double?,

    extra: String?,

    stackId: String?,

    description: String?,

    discount: String?,

    currency: String?,

    id: String?,

    type: String?,

    title: String?,

    val key: String?,

    gatewayId: String?,

    status: String?,

    val currencySymbol: String?
)
