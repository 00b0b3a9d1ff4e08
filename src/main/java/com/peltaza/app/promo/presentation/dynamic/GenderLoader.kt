/*
 * Reads the looking-for gender from the presenter's owner settings and stores it on the presenter.
 */
package com.peltaza.app.promo.presentation.dynamic

internal class GenderLoader(private val presenter: DynamicPromoPresenter) {

    suspend fun run() {
        val ownerSettings = presenter.ownerSettings
        presenter.lookingForGender = ownerSettings.getLookingForGender()
    }


}
