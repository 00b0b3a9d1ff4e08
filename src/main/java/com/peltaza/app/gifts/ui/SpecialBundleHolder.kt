/*
 * Pairs an original StreamBundle with its special-offer StreamBundle.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamBundle

class SpecialBundleHolder(
        val originalBundle: StreamBundle,
        val specialOffer: StreamBundle
)
