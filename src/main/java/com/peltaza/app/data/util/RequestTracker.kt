/*
 * Samples and batches network request timing records and uploads them through TrackService.
 * addRequest queues work on an IO coroutine scope and, under a lock on the object, routes each
 * record to the media or API config, map and skip counter. addRequestInternal samples, stores and
 * ships full batches. Records are dropped while the matching config is null or disabled, or
 * trackService is null. Any error detaches the scope and resets configs, maps and counters.
 */
package com.peltaza.app.data.util

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.RequestTrackInfo
import com.peltaza.app.common.remote.RequestTrackerException
import com.peltaza.app.common.remote.TrackData
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse.RequestTrackerConfig
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val requestTrackerScope = CancelableCoroutineScope(
  "RequestTracker",
  context = Dispatchers.IO
)

object RequestTracker : CoroutineScope by requestTrackerScope {

  internal var trackService: TrackService? = null

  internal var apiConfig: RequestTrackerConfig.Config? = null
  internal var mediaConfig: RequestTrackerConfig.Config? = null

  // Counts records skipped since the last stored one. It is passed by value into
  // addRequestInternal, so only addRequest updates it.
  internal var apiRequestSkipped: Long = 0
  internal var mediaRequestSkipped: Long = 0

  internal var apiRequestList: ConcurrentHashMap<Long, RequestTrackInfo> = ConcurrentHashMap()
  internal var mediaRequestList: ConcurrentHashMap<Long, RequestTrackInfo> = ConcurrentHashMap()

  /**
   * Returns true when the request was skipped because of the config's saveEvery setting.
   */
  private fun addRequestInternal(
    config: RequestTrackerConfig.Config,
    info: RequestTrackInfo,
    requestMap: ConcurrentHashMap<Long, RequestTrackInfo>,
    requestSkipped: Long
  ): Boolean {
    try {
      if (!config.enabled || trackService == null) return false

      // With saveEvery 3, counter values 0, 1 and 2 skip. The fourth record is stored and the
      // counter resets, so one in four is kept. A value of 0 or 1 keeps every record.
      if (config.saveEvery != 0 && config.saveEvery != 1) {
        if (requestSkipped < config.saveEvery) return true
      }

      // The map is keyed by createdAt, so of two records with the same timestamp only the later is
      // kept.
      requestMap[info.createdAt] = info

      if (requestMap.size >= (config.packSize)) {
        // Each entry is taken only if it still maps to the same record. A packSize of 1 or less
        // ships every record on its own.
        val pack = requestMap.entries.toList().mapNotNull { (key, value) ->
          if (requestMap.remove(key, value)) value else null
        }
        // The whole pack fills the media or API slot of TrackData according to the type of the
        // record that triggered it.
        val result = if (info.isMediaRequest) {
          TrackData(null, pack)
        } else {
          TrackData(pack, null)
        }

        trackService?.trackNetworkPerformance(result)?.enqueue(TrackingRequestCallback)
      }
    } catch (err: Throwable) {
      // Something went wrong
      AnalyticsLogger.logException(
        RequestTrackerException(
          "Can not save request. Request tracker will destroy", err
        )
      )
      // With both configs null, later addRequest calls do nothing until the configs are assigned
      // again.
      requestTrackerScope.detachCoroutineScope()
      apiConfig = null
      mediaConfig = null
      apiRequestList.clear()
      mediaRequestList.clear()
      apiRequestSkipped = 0L
      mediaRequestSkipped = 0L
    }
    return false
  }

  fun addRequest(info: RequestTrackInfo) {
    launch {
      // Launched coroutines can run in parallel on IO threads, so the lock keeps counter updates
      // and batch draining from interleaving.
      synchronized(this@RequestTracker) {
        if (info.isMediaRequest) {
          // Media msg
          mediaConfig?.let { config ->
            if (addRequestInternal(
                config = config,
                info = info,
                requestMap = mediaRequestList,
                requestSkipped = mediaRequestSkipped
              )
            ) {
              mediaRequestSkipped++
            } else {
              mediaRequestSkipped = 0L
            }
          }
        } else {
          // All other requests
          apiConfig?.let { config ->
            if (addRequestInternal(
                config = config,
                info = info,
                requestMap = apiRequestList,
                requestSkipped = apiRequestSkipped
              )
            ) {
              apiRequestSkipped++
            } else {
              apiRequestSkipped = 0L
            }
          }
        }
      }
    }
  }

}
