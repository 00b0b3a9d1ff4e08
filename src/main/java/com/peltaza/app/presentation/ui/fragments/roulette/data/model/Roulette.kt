/*
 * UI model of one roulette result: wheel sectors, winner, respin offer, gift progress lists and
 * multiplier, some of them mutable.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.model

class Roulette(

    val sectors: List<RouletteSector>?,

    val winner: Int,

    val reSpin: RouletteReSpin?,

    var progress: List<RouletteGiftItem>?,

    var nextProgress: List<RouletteGiftItem>?,

    var factorX:Int?,

    val nowTakenGift: RouletteGiftItem?,

    val winnerItem: RouletteSector?,

    val winnerFeatureCount: Int
)
