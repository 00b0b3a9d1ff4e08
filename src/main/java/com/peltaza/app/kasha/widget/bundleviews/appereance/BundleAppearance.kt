/*
 * Groups the tooltip, main-container and price appearances that a KashaBundleView draws. Each
 * starts as a default instance, and each builder replaces it with a new one configured by the
 * block, discarding any earlier settings.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

class BundleAppearance {

    var tootipAppearance: TootipAppearance = TootipAppearance()
    var mainAppearance: MainContainerAppearance = MainContainerAppearance()
    var priceAppearance: PriceAppearance = PriceAppearance()

    fun mainAppearance(block: MainContainerAppearance.() -> Unit) {
        mainAppearance = MainContainerAppearance().apply(block)
    }

    fun priceAppearance(block: PriceAppearance.() -> Unit) {
        priceAppearance = PriceAppearance().apply(block)
    }

    fun tootipAppearance(block: TootipAppearance.() -> Unit) {
        tootipAppearance = TootipAppearance().apply(block)
    }


}
