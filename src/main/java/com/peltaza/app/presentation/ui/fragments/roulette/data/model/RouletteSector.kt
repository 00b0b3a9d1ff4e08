/*
 * UI model of one wheel sector: feature, count, type, discount, key, description, and a two-line
 * button title held in the nested ButtonTitle.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.model

class RouletteSector(

    val feature: String?,

    val count: Int,

    val type: String?,

    price: Double?,

    val discount: Int?,

    days: Int?,

    val key: String?,

    periodPrice: String?,

    val buttonTitle: ButtonTitle?,

    val description: String?
) {

    class ButtonTitle(
        val firstLine: String?,
        val secondLine: String?
    )
}
