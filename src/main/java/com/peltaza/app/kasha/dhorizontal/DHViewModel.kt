/*
 * Builds a DHScreen from a Kasha and publishes it through LiveData. proceedWithKasha runs in a
 * viewModelScope coroutine on IO, which is cancelled when the view model clears, and maps the hero
 * content and then the order-sorted bundles to content and disclaimers.
 */
package com.peltaza.app.kasha.dhorizontal

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.dhorizontal.data.DHScreen
import com.peltaza.app.kasha.dhorizontal.data.map.mapToDHContent
import com.peltaza.app.kasha.dhorizontal.data.map.mapToDHDisclaimer
import com.peltaza.app.kasha.dhorizontal.data.map.mapToDhContent

import kotlinx.coroutines.launch

class DHViewModel(app: Application) : BaseViewModel(app) {

    private val screenEmitter = MutableLiveData<DHScreen>()
    internal val screenLiveData: LiveData<DHScreen> = screenEmitter

    internal fun proceedWithKasha(kasha: Kasha) {
        viewModelScope.launch(IO) {
            val hero = kasha.mapToDhContent
            // Sorting once keeps content, disclaimers and bundles index-aligned, so position i
            // means the same bundle in all three lists.
            val bundles = kasha.bundleList.sortedBy { it.order }

            val bundleContent = bundles.map { bundle ->
                bundle.mapToDHContent
            }

            val bundleDisclaimers = bundles.map { bundle ->
                bundle.mapToDHDisclaimer
            }

            // postValue works off the main thread, but back-to-back calls may deliver only the
            // latest screen.
            screenEmitter.postValue(
                DHScreen(
                    hero,
                    bundleContent,
                    bundleDisclaimers,
                    bundles
                )
            )
        }
    }
}
