/*
 * The bundles screen states; BundlesObserveHandler acts only on MakePurchase, and the others carry
 * selection, button visibility and special-offer keys.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource

sealed class BundlesState {
    object Initial : BundlesState()
    class ShowSpecialOffer(val bundleToBuyKey: String, val specialOfferKey: String) : BundlesState()
    class SelectedBundle(val bundle: StreamBundle?) : BundlesState()
    class ActionBtnVisibility(val show: Boolean) : BundlesState()
    class MakePurchase(val bundle: StreamBundle, val source: StreamBundleSource) : BundlesState()
}
