package com.peltaza.app.gifts.entity

/**
 * Prices are kept as strings, so no arithmetic is done here.
 */
data class SpecialOfferBundle(
    val oldPrice: String,
    val discount: String
)
