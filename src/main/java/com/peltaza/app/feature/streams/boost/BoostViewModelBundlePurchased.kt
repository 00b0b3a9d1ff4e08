/*
 * Credits a purchased bundle to the cached boost status without a reload: a balance of 3 plus a
 * bundle amount of 5 gives 8, with the other fields unchanged. With no cached status, it loads the
 * status from the server instead. Either way, the status overlay is then hidden.
 */
package com.peltaza.app.feature.streams.boost

import androidx.lifecycle.viewModelScope

import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.ui.state.BundlesUIEvents

import kotlinx.coroutines.launch

import timber.log.Timber

fun BoostViewModel.bundlePurchased(bundle: StreamBundle) {
    viewModelScope.launch {
        val boostStatus: StreamBoostEntity? = boostStatusEmitter.value

        Timber.d("bundlePurchased() $boostStatus and called with $bundle")

        if (boostStatus == null) {
            refreshBoostStatus()
        } else {
            val boostStatusNew = StreamBoostEntity(boostStatus.balance + bundle.amount, boostStatus.freeBalance, boostStatus.duration, boostStatus.endsAt)
            boostStatusEmitter.value = boostStatusNew
        }

        _uiState.postValue(BundlesUIEvents.HideStatus(true))
    }
}
