/*
 * Turns the feed endpoints into Result values that hold lists of UI feed sections. Each call goes
 * through callApi, which catches thrown errors and server error fields, and then through mapValid,
 * which maps only valid responses. loadFeed also records the tutorial that completeTutorial later
 * reports, so completeTutorial does nothing useful unless a successful loadFeed came first. Grid
 * sections at the ends of a page are split into sections of up to four items.
 */
package com.peltaza.app.feed.remote

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionTutorialType
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.entity.FeedTutorialType
import com.peltaza.app.feed.entity.mapToUi

class FeedRepository(val apiService: FeedApiService) {

    /**
     * Set only by a successful loadFeed. Read and then cleared by completeTutorial.
     */
    var feedTutorialType: FeedTutorialType? = null

    suspend fun completeTutorial() {
        feedTutorialType?.type?.let {
            apiService.completeTutorial(it)
        }
        // This line is reached only if the API call returns. If the call throws, the stored type
        // stays for a later attempt.
        feedTutorialType = null
    }

    suspend fun loadFeed(): Result<List<FeedSection>> {
        return callApi { apiService.getFeed() }
            .mapValid { response ->
                feedTutorialType = when(response.tutorialType) {
                    1 -> FeedTutorialType.EXPERIENCE
                    2 -> FeedTutorialType.COMMUNITIES
                    else -> null
                }
                // Each section is adjusted by looking at its mapped neighbours. The neighbours are
                // the raw mapped sections, not the adjusted ones. The last grid is then split for
                // display.
                response.feed?.mapIndexed { currentIndex, it ->
                    var feedSection = it.mapToUi()

                    val nextFeedSection = response.feed.getOrNull(currentIndex + 1)?.mapToUi()
                    val prevFeedSection = response.feed.getOrNull(currentIndex - 1)?.mapToUi()

                    feedSection = when(feedSection.type) {
                        FeedSectionType.INFO_BLOCK -> {
                            // An info block is shown in tutorial mode only when the section after
                            // it has a tutorial.
                            feedSection.copy(visibleFromTutorial = nextFeedSection?.tutorial != null)
                        }
                        else -> {
                            when {
                                // A section with no tutorial takes CREATE_EXPERIENCE from the
                                // section that follows it.
                                feedSection.tutorial == null && nextFeedSection?.tutorial == FeedSectionTutorialType.CREATE_EXPERIENCE -> feedSection.copy(tutorial = nextFeedSection?.tutorial)
                                feedSection.tutorial == FeedSectionTutorialType.COMMUNITY || feedSection.tutorial == FeedSectionTutorialType.JOIN_EXPERIENCE -> {
                                    // JOIN_EXPERIENCE is kept only with more than two items. For
                                    // example, a JOIN_EXPERIENCE section with two items, or any
                                    // COMMUNITY section, ends up with no tutorial but is still
                                    // marked visible.
                                    val tutorial = if (feedSection.tutorial == FeedSectionTutorialType.JOIN_EXPERIENCE && (feedSection.items?.size ?: 0) > 2) {
                                        FeedSectionTutorialType.JOIN_EXPERIENCE
                                    } else null
                                    feedSection.copy(tutorial = tutorial, visibleFromTutorial = true)
                                }
                                // A section right after COMMUNITY or JOIN_EXPERIENCE inherits that
                                // tutorial. The exception is a preceding JOIN_EXPERIENCE section
                                // with more than two items: then this section is left unchanged.
                                prevFeedSection?.tutorial == FeedSectionTutorialType.COMMUNITY || prevFeedSection?.tutorial == FeedSectionTutorialType.JOIN_EXPERIENCE -> {
                                    if (prevFeedSection?.tutorial == FeedSectionTutorialType.JOIN_EXPERIENCE && (prevFeedSection?.items?.size ?: 0) > 2) {
                                        feedSection
                                    } else {
                                        feedSection.copy(tutorial = prevFeedSection?.tutorial)
                                    }
                                }
                                else -> feedSection.copy(visibleFromTutorial = feedSection.tutorial != null)
                            }
                        }
                    }

                    feedSection
                }?.updateFeedGrids(isAdd = true)
            }
    }

    /**
     * Holds the last page address requested, so the same page is not fetched twice.
     */
    var nextFeedUrl: String? = null
    suspend fun loadFeedMore(nextFeedUrl: String): Result<List<FeedSection>> {
        // The comparison ignores case. The address is stored before the request, so a repeat of a
        // failed address also returns an empty Result without a network call.
        if (nextFeedUrl.equals(this.nextFeedUrl, true)) {
            return Result(null)
        }
        this.nextFeedUrl = nextFeedUrl
        return callApi { apiService.getMoreFeed(nextFeedUrl) }
            .mapValid { response ->
                response.feed?.map { it.mapToUi() }
                    ?.updateFeedGrids()
            }
    }

    suspend fun searchCategory(query: String, categoryId: Long?): Result<List<FeedSection>> {
        return callApi { apiService.searchExperience(query, categoryId) }
            .mapValid { response ->
                response.feed?.map { it.mapToUi() }
            }
    }

    suspend fun searchExperienceByCategory(categoryId: Long): Result<List<FeedSection>> {
        return callApi { apiService.getExperienceCategoryById(categoryId) }
            .mapValid { response ->
                response.feed?.map { it.mapToUi() }
            }
    }

    // Runs the request and wraps the response, a server error or any thrown error into a Result.
    private inline fun <T : BaseModel> callApi(call: () -> T): Result<T> {
        return try {
            val response = call()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // A response with no error field that fails validation becomes
                // InvalidDataThrowable. The catch below turns it into a failure.
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // Maps a successful and valid response; otherwise passes the failure on.
    private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R?): Result<R> {
        if (isFailure()) return Result.failure(errorResponse())
        val model = getOrNull()
        return when {
            // Validation runs again here. A null result from transform, for example a missing
            // feed, is wrapped as it is.
            model != null && model.validate() -> Result(transform(model))
            // An invalid model that carries an error field fails through errorResponse(). Anything
            // else fails with InvalidDataThrowable.
            model?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

    // Splits the grid section at the end (isAdd) or the start of the list into sections of up to four items.
    private fun List<FeedSection>.updateFeedGrids(isAdd: Boolean = false): List<FeedSection> {
        // Works on a copy, so the caller's list is not changed.
        val mTabWords = this.toMutableList()
        val gridSection = (if (isAdd) mTabWords.lastOrNull() else mTabWords.firstOrNull())
        if (gridSection?.type == FeedSectionType.GRID) {
            // Only grids with at least two items are split. For example, ten items at the end
            // become sections of 4, 4 and 2, appended in order.
            if (!gridSection.items.isNullOrEmpty() && (gridSection.items?.size ?: 0) >= 2) {
                if (isAdd)
                    mTabWords.removeLast()
                else
                    mTabWords.removeFirst()

                gridSection.items?.chunked(4)?.forEachIndexed { index, it ->
                    if (isAdd)
                        mTabWords.add(gridSection.copy(items = it))
                    else
                        mTabWords.add(index, gridSection.copy(items = it))
                }
            }
        }

        // After the first grid is split, the same step runs on the last section. A single six-item
        // grid becomes 4 and 2 sections. The 2-item section then splits into itself, so nothing
        // changes.
        if (!isAdd) return mTabWords.updateFeedGrids(true)

        return mTabWords
    }

}
