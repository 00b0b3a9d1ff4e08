/*
 * Navigates to the viewers screen by setting the model's navigation live data.
 */
package com.peltaza.app.feature.streams

class ShowViewersWork(private val model: LiveStreamViewModel) {
	fun run() {
		model.navigationLiveData.value = Navigation.Viewers
	}
}
