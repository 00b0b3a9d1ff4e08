/*
 * Backs the viewer's own level screen: a header with avatar, level and experience, a list of level
 * statistic items with claimable achievements, and VIP info, each published as its own state flow.
 * Loading and claiming run on IO coroutines in viewModelScope and all reach the repository, which
 * caches the owner user. A claim first updates the flows locally, then merges the server's claim
 * items, and reloads everything when the added experience reaches the level's maximum. On the
 * first load the header is built from the level settings, not from the loaded list.
 */
package com.peltaza.app.streamlevelsystem.me

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.level.StreamLevelHelper
import com.peltaza.app.streamlevelsystem.me.data.MeLevelStatisticRepository
import com.peltaza.app.streamlevelsystem.me.entity.BaseMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.ClaimMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.HeaderMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.VipInfoEntity
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class MeLevelStatisticViewModel(
    application: Application,
    val bridge: MeLevelStatisticBridge,
    private val trackService: TrackService,
    private val repository: MeLevelStatisticRepository,
) : BaseViewModel(application) {

    /**
     * Set to PreloadRewardedVideo only after a first load finishes.
     */
    val levelStatisticUiState = MutableStateFlow<LevelStatisticUiState>(LevelStatisticUiState.DefaultState)
    /**
     * Null until a load fills it; claimAchieve reads its progress fields.
     */
    val levelHeaderStatisticData = MutableStateFlow<HeaderMeLevelEntity?>(null)
    val levelStatisticData = MutableStateFlow<List<BaseMeLevelEntity>?>(null)
    val vipInfoFlow = MutableStateFlow<VipInfoEntity?>(null)

    fun loadMeLevelStatistic(firstLoad: Boolean) {
        viewModelScope.launch(IO) {
            //initial
            if (repository.ownerUser == null) repository.ownerUser = bridge.getOwnerUser()

            // Only the first load builds the header here; later loads take it from the server list
            // in updateStatistic.
            if (firstLoad) {
                val level = repository.getStreamLevelSettings()
                val ownerUser = repository.ownerUser
                levelHeaderStatisticData.emit(
                    HeaderMeLevelEntity(
                        avatarUrl = ownerUser?.image.orEmpty(),
                        levelConfig = StreamLevelHelper.getLevelConfig(level.currentLevel),
                        name = ownerUser?.name.orEmpty(),
                        level = level.currentLevel,
                        maxLevel = level.maxLevel,
                        currentProgress = level.currentExperience,
                        maxProgress = level.nextLevelExperience
                    )
                )
            }

            // A failed load passes null, which clears the list and, on non-first loads, the
            // header.
            repository.loadLevelStatistic()
                .getOrNull()
                .let {
                    updateStatistic(it, firstLoad)
                }
        }

        // Runs in its own coroutine, so VIP info may arrive before or after the statistics.
        loadVipInfo()
    }

    fun loadVipInfo() {
        viewModelScope.launch(IO) {
            val result = repository.loadVipInfo().getOrNull()
            vipInfoFlow.emit(result)
        }
    }

    fun claimAchieve(id: Long) {
        viewModelScope.launch(IO) {
            val headerItem = levelHeaderStatisticData.value

            val max = headerItem?.maxProgress ?: 0
            val current = headerItem?.currentProgress ?: 0

            // No claim happens once progress has reached the maximum; a missing header counts as 0
            // >= 0.
            if (current >= max) return@launch

            // An unknown id gives no item, so exp is 0 and the tracked result is "null".
            val claimItem =
                levelStatisticData.value?.firstOrNull { it is ClaimMeLevelEntity && it.id == id } as? ClaimMeLevelEntity?

            val exp = claimItem?.experienceReceive ?: 0

            //track
            val mission =
                claimItem?.let { it.title?.replace("{current}", it.currentCount.toString(), true)
                    ?.replace("{max}", it.achievementCount.toString(), true) }
            // Builds the mission text by filling {current} and {max} in the title, matched
            // ignoring case.
            trackService.trackEvent(
                "click_stream_viewer_claim",
                mapOf("result" to mission.toString(), "exp" to exp.toString()).toJson()
            ).enqueue(TrackingRequestCallback)

            val progress = current + exp
            // Local update: the claimed item's count drops by one achievement's worth before the
            // server answers.
            levelStatisticData.update { list ->
                list?.map { item ->
                    if (item is ClaimMeLevelEntity && item.id == id) item.copy(
                        currentCount = item.currentCount - item.achievementCount
                    ) else item
                }
            }
            // Adds exp to the header's progress, e.g. 80 + 30 shows 110 of 100 until the reload
            // below.
            levelHeaderStatisticData.update { header -> header?.let {
                HeaderMeLevelEntity(
                    avatarUrl = it.avatarUrl,
                    levelConfig = it.levelConfig,
                    name = it.name,
                    level = it.level,
                    maxLevel = it.maxLevel,
                    currentProgress = it.currentProgress + exp,
                    maxProgress = it.maxProgress
                )
            } }

            updateAchievesList(id)
            // With 80 of 100 and 30 exp, progress is 110, so a non-first reload fetches the new
            // header from the server.
            if (progress >= max) loadMeLevelStatistic(false)
        }
    }

    // Replaces claim items with the updated ones returned by the server
    private suspend fun updateAchievesList(id: Long) {
        // On failure the local values from claimAchieve are kept.
        val updatedItems = repository.claimAchieve(id).getOrNull() ?: return
        levelStatisticData.update { list ->
            list?.map { item ->
                if (item is ClaimMeLevelEntity) {
                    // Items the server did not return stay as they were.
                    updatedItems.firstOrNull { it.id == item.id } ?: item
                } else item
            }
        }
    }

    private suspend fun updateStatistic(data: List<BaseMeLevelEntity>?, initLoad: Boolean) {
        val header =
            data?.filterIsInstance(HeaderMeLevelEntity::class.java)?.firstOrNull()
        val statisticData = data?.filter { it !is HeaderMeLevelEntity }

        // On the first load the header built from the level settings is kept; otherwise the list's
        // header replaces it, even when absent.
        if (!initLoad) levelHeaderStatisticData.emit(header)
        levelStatisticData.emit(statisticData)
        // The UI state is set on Main.
        if (initLoad) withContext(Main) {
            levelStatisticUiState.value = LevelStatisticUiState.PreloadRewardedVideo
        }
    }

    /**
     * Clears the bridge's ads load controller before the base cleanup.
     */
    override fun onCleared() {
        bridge.clearAdsLoadController()
        super.onCleared()
    }
}
