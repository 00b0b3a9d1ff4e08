/*
 * Fetches the interests screen and turns server errors, thrown exceptions and invalid payloads
 * into failures. On success, it flattens each category into a title row followed by a section row.
 * maxInterestsCount is only set as a side effect of a successful fetch, so read it after
 * getFullProfileInterests succeeds. The original error of every failure is logged before the
 * result is returned.
 */
package com.peltaza.app.profileinterests.remote

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.profileinterests.entity.InterestEntity

class ProfileInterestsRepository(
    val apiService: ProfileInterestsService
) {

    /**
     * Holds the maxInterests value from the last successful fetch. It is 0 before any fetch, and
     * failed fetches leave it unchanged.
     */
    var maxInterestsCount: Int = 0

    suspend fun getFullProfileInterests(): Result<List<InterestEntity>> {
        // Wraps the API call: server errors and invalid payloads become failures
        val entityResult: Result<ProfileInterestResponse> = try {
            val response = apiService.getFullProfileInterests()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Failures from the try block are passed on through errorResponse. Successes are mapped to
        // entities below.
        return (if (entityResult.isFailure()) Result.failure(entityResult.errorResponse())
        else {
            val data = entityResult.getOrNull()
            when {
                data != null && data.validate() -> {
                    data as ProfileInterestResponse

                    maxInterestsCount = data.maxInterests
                    val items = mutableListOf<InterestEntity>()

                    // Example: a category with three values, two of them checked, adds a title
                    // with selectedCount 2 and then a section holding all three items. A category
                    // with null values adds a title with selectedCount 0 and an empty section.
                    data.categories?.forEach { category ->
                        val sectionItems = category.values?.map { value ->
                            InterestEntity.InterestSectionItem(
                                id = value.id ?: 0,
                                icon = value.emoji.orEmpty(),
                                title = value.name.orEmpty(),
                                selected = value.checked ?: false
                            )
                        } ?: emptyList()

                        // The title and the section carry the same key, and a missing key becomes
                        // an empty string.
                        val sectionTitle = InterestEntity.InterestSectionTitle(
                            title = category.name.orEmpty(),
                            sectionKey = category.key ?: "",
                            selectedCount = sectionItems.count { it.selected }
                        )
                        val sectionWrapper = InterestEntity.InterestSection(
                            sectionKey = category.key ?: "",
                            items = sectionItems
                        )
                        items.apply {
                            add(sectionTitle)
                            add(sectionWrapper)
                        }
                    }


                    Result.success(items)
                }
                data?.error != null -> Result.failure(entityResult.errorResponse())
                else -> Result.notFound()
            }
        }).also {
            // This runs on every result, so failures built in this method are also logged.
            it.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }



}
