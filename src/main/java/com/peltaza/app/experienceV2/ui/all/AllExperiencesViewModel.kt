/*
 * Loads experiences into a LiveData list. Construction triggers a full load, and later calls
 * either reload from scratch or append the next page, requested by the last shown item's
 * timestamp. Every load runs on IO under a mutex and publishes on the main thread.
 */
package com.peltaza.app.experienceV2.ui.all

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.feed.entity.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AllExperiencesViewModel(
    val repository: ExperienceRepositoryV2,
    val bridge: ExperienceBridge,
    val trackService: TrackService
): ViewModel() {

  /**
   * Timestamp of the last page requested; it is reset on a full reload so paging can start again
   * after refresh.
   */
  private var lastTs: Long? = null

  /**
   * Serializes loads so one call's timestamp check, request and append finish before another call
   * reads the list.
   */
  private val loadMutex = Mutex()

  val experiencesList = MutableLiveData<List<FeedItem>>()

  init {
    loadExperiences(false)
  }

  fun loadExperiences(more: Boolean) {
    // Runs on IO, so results are set from the main thread; setValue may only be called on the main
    // thread.
    viewModelScope.launch(IO) { loadMutex.withLock {
      var list: List<FeedItem>? = null

      if (!more) {
        lastTs = null
        // A failed result becomes null, which leaves the current list unchanged.
        list = repository.loadAllExperiences(null).getOrNull()
      } else {
        // Only page further when the last item's timestamp has not been requested yet
        val ts = experiencesList.value?.lastOrNull()?.ts
        if (lastTs != ts && ts != null) {
          lastTs = ts
          list = repository.loadAllExperiences(ts).getOrNull()
        }
      }

      list?.let {
        if (more) {
          val newList = experiencesList.value?.toMutableList()
          newList?.addAll(it)
          withContext(Dispatchers.Main) { experiencesList.value = newList }
        } else {
          withContext(Dispatchers.Main) { experiencesList.value = it }
        }
      }
    } }
  }

}
