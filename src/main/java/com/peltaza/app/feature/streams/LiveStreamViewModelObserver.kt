/*
 * Reacts to each streamer id by creating or joining that stream in a coroutine on model.BG, then
 * publishing the result and bringing related state in line with it. Only the latest id's work is
 * meant to finish, because the stored job is cancelled before a new one starts. After it is stored
 * in dataHolder and posted to the LiveData, the result drives these steps in order: versus or
 * live-talk config, streamer diamonds, promo data when the streamer is the current user, and then
 * server pinging.
 */
package com.peltaza.app.feature.streams

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.peltaza.app.feature.streams.entity.StreamInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import timber.log.Timber

class LiveStreamViewModelObserver(
    private val model: LiveStreamViewModel,
    private val data: MediatorLiveData<StreamInfo?>,
) : Observer<Long> {

    /**
     * Holds the coroutine for the latest streamer id; it is null until the first change.
     */
    private var job: Job? = null

    override fun onChanged(streamerId: Long) {
        // Each new streamer id launches its own coroutine on model.BG, and the earlier launch is
        // cancelled here.
        job?.cancel()
        job = model.viewModelScope.launch(model.BG) {
            val createStreamResult = model
                .createOrJoinStream(streamerId)
                .getOrNull() ?: return@launch
            // A newer id may have cancelled this job while the call above was suspended; stopping
            // here keeps that stale result out of shared state.
            ensureActive()
            model.dataHolder.setStreamInfo(createStreamResult)
            // postValue can be called from any thread, unlike setValue.
            data.postValue(createStreamResult)

            val versusConfig = createStreamResult.versusConfig
            if (versusConfig != null) {
                Timber.d("Will update Versus config $versusConfig")
                // The config object is changed in place before versusFound receives it.
                versusConfig.getReadyDelay = 0L
                model.versusInteractor.versusFound(versusConfig)
            } else {
                val liveTalkConfig = createStreamResult.liveTalkConfig
                Timber.d("Will update Live Talk config $liveTalkConfig")
                model._liveTalkEmitter.value = liveTalkConfig
            }

            val streamerDiamonds = createStreamResult.statistic.streamerLtDiamondsCount
            // A null or zero count leaves the balance unchanged.
            if (streamerDiamonds != null && streamerDiamonds > 0) {
                model.balanceRepository.updateStreamerDiamonds(streamerDiamonds)
            }

            if (createStreamResult.streamer.user.id == model.dataHolder.currentUserId) {
                FetchDiamondsPromoDataAction(model).run()
            }

            val streamId = createStreamResult.id
            if (streamId == -1L) {
                // -1 marks a stream that is still being created
                Timber.i("Not ping server while creating one.")
            } else {
                // Coroutines already running under model.PingJob are cancelled before the new
                // stream id is pinged.
                model.PingJob.cancelChildren()
                model.pingServer(streamId)
            }
        }
    }
}
