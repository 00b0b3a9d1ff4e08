/*
 * Loads the diamonds intro promo and publishes the data on success. The intro promo screen is
 * requested only when showDiamondsIntro is true, and failures are logged.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.AnalyticsLogger

class FetchDiamondsPromoDataAction(private val viewModel: LiveStreamViewModel) {

    suspend fun run() {
        val repositoryResult = viewModel.repository.loadDiamondsIntroPromo()

        if (repositoryResult.isSuccess()) {

            val data = repositoryResult.getOrNull()
            // A success that holds null data still posts null.
            viewModel._diamondsPromoLiveData.postValue(data)

            if (data?.showDiamondsIntro == true) {
                viewModel.navigationLiveData.postValue(Navigation.ShowDiamondsIntroPromo)
            }
        } else {
            // originalError is null when there is no error response, and it is passed to the
            // logger unchanged.
            val originalError = repositoryResult.errorResponseOrNull()?.originalError
            AnalyticsLogger.logException(originalError)
        }
    }
}
