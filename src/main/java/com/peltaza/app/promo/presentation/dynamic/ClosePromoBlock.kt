/*
 * Callable run after billing succeeds: it closes the promo with animation, then tells the
 * presenter's trial listener whether the billing result will show a congratulation.
 */
package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.billing.core.data.model.BillingResult

internal class ClosePromoBlock(
    private val presenter: DynamicPromoPresenter,
    private val result: BillingResult
) :
    () -> Unit {

    override operator fun invoke() {
        presenter.closePromoWithAnimation {
            // A feature bundle reports a purchase, while a non-feature or missing bundle reports a
            // subscription.
            if (presenter.selectedBundle?.isFeature == true) {
                presenter.onTrialListener?.onSuccessPurchase(result.isCongratulationWillShow())
            } else {
                presenter.onTrialListener?.onSuccessSubscribe(result.isCongratulationWillShow())
            }
        }
    }

}
