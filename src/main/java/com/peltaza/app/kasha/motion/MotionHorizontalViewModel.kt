/*
 * Builds a MotionScreen from a Kasha away from the main thread and publishes it through LiveData.
 * proceedWithKasha maps the Kasha and each of its bundles in the IO context, then posts the
 * assembled screen, which observers read from screenLiveData.
 */
package com.peltaza.app.kasha.motion

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.motion.data.MotionScreen
import com.peltaza.app.kasha.motion.data.map.mapToMotionContent
import com.peltaza.app.kasha.motion.data.map.mapToMotionDisclaimer
import kotlinx.coroutines.launch

class MotionHorizontalViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Only this view model writes to it; observers get the read-only view below.
     */
    private val screenEmitter = MutableLiveData<MotionScreen>()
    val screenLiveData: LiveData<MotionScreen>
        get() = screenEmitter

    fun proceedWithKasha(kasha: Kasha) {
        viewModelScope.launch(IO) {
            val motionContent = kasha.mapToMotionContent
            val bundleList = kasha.bundleList
            // Both mapped lists keep the order of bundleList, so index i in each list and in
            // bundleList refers to the same bundle.
            val bundleListContent = bundleList.map { it.mapToMotionContent }
            val motionDisclaimer = bundleList.map { it.mapToMotionDisclaimer }
            // Uses postValue because this runs off the main thread; if several posts arrive before
            // the main thread handles them, observers may see only the last one.
            screenEmitter.postValue(
                MotionScreen(
                    motionContent,
                    bundleListContent,
                    motionDisclaimer,
                    bundleList
                )
            )
        }
    }
}
