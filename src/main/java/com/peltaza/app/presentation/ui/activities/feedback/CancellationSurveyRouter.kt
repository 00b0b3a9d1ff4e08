package com.peltaza.app.presentation.ui.activities.feedback

import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.presentation.ui.routing.Router

/**
 * Each step opens its screen on top of the survey stack, with the Additional data as arguments.
 */
interface CancellationSurveyRouter : Router {
    fun openInputStep(additional: CancellationSurveyQuestionResponse.Additional)
    fun openSelectStep(additional: CancellationSurveyQuestionResponse.Additional)
    fun openDiscountStep(additional: CancellationSurveyQuestionResponse.Additional)

    /** The discount step's cancel button: back to the survey's first step. */
    fun openFocusFragment()

    /** The discount step's terms link. */
    fun openPolicy()

    /** The discount step's continue button: buys the offered subscription. */
    fun continueChargePurchase(listener: IBillingListener)
}
