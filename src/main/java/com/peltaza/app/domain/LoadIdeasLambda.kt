/*
 * Runs one blocking ideas request with the interactor's page and order.
 */
package com.peltaza.app.domain

class LoadIdeasLambda(
        private val interactor: IdeasInteractor) {

    operator fun invoke() = interactor.apiService.getIdeas(interactor.page, interactor.order).execute().body()
}
