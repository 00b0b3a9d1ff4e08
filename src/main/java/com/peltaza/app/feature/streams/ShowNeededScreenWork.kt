/*
 * Publishes the given navigation target to the model's navigation live data.
 */
package com.peltaza.app.feature.streams

class ShowNeededScreenWork(private val model: LiveStreamViewModel, private val navigate: Navigation)  {
	fun run(){
		model.navigationLiveData.value = navigate
	}
}
