/*
 * Assembles the profile completion checklist from two endpoints and turns network, server and
 * validation errors into failed Results instead of exceptions. getResultWithCheckList calls
 * getCompletionProgress and then getCompletionsChecklist in sequence, and merges whatever
 * succeeded. Coroutine cancellation is rethrown in both fetches. The checklist mapping also needs
 * the owner profile with photos and the stored warmup response.
 */
package com.peltaza.app.profile_completion_checklist.domain

import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.data.response.mapToCompletionSections
import com.peltaza.app.profile_completion_checklist.data.response.CompletionProgressResponse
import com.peltaza.app.profile_completion_checklist.exception.CompletionChecklistFetchDataException
import kotlin.coroutines.cancellation.CancellationException

class ProfileCompletionRepository(
    private val apiService: ProfileCompletionApiService,
    private val ownerUserRepository: OwnerUserRepository,
    private val preferencesHelper: PreferencesHelper
) {
    /**
     * Succeeds when at least one fetch succeeds. Only when both fail are their errors dropped in
     * favor of CompletionChecklistFetchDataException. For example, a failed progress call plus
     * three checklist sections yields a success list of those three sections.
     */
    suspend fun getResultWithCheckList()
            : Result<List<CompletionSection>> {
        val totalProgress = getCompletionProgress().getOrNull()
        val progress = getCompletionsChecklist().getOrNull()
        return if (totalProgress != null || progress != null) {
            val sections = mutableListOf<CompletionSection>()
            // The total progress entry, when present, comes before the checklist sections.
            if (totalProgress != null) {
                sections.add(totalProgress)
            }
            if (progress != null) {
                sections.addAll(progress)
            }
            Result.success(sections)
        } else {
            Result.failure(CompletionChecklistFetchDataException())
        }
    }

    suspend fun getCompletionProgress(): Result<CompletionSection.TotalProgress> {
        // Fails on a server error or on a response that does not pass validation
        val result: Result<CompletionProgressResponse> = try {
            val response = apiService.getChecklistProgress()
            val error = response.error
            // A non-null error field from the server becomes an ErrorResponse failure without
            // validating the body.
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    // Thrown only to be caught below and returned as a failure.
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // A failure is passed on through errorResponse() rather than returned as is.
        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val data = result.getOrNull()
        return if (data != null && data.validate()) {
            Result.success(data.mapToCompletionSection())
        } else if (data?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }

    /**
     * Any exception from the request, the owner lookup or the mapping is logged and returned as a
     * failure; a cancellation is rethrown.
     */
    suspend fun getCompletionsChecklist(): Result<List<CompletionSection>> = try {
        val result = apiService.getProfileCompletions()
        // Both lookups run after the request, and a failure in either fails the whole call.
        val owner = ownerUserRepository.getFullOwnerUserWithPhotos()
        val preset = preferencesHelper.getWarmupResponse()
        val sections = result.mapToCompletionSections(
            profileWithPhotosEntity = owner,
            selectedCountry = preset?.phoneCodeData?.run {
                CountrySearchItem.CountryItem(
                    countryCode = countryCode,
                    countryName = countryName,
                    code164 = codeE164,
                    phoneCode = phoneCodes.first()
                )
            }
        )
        Result.success(sections)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AnalyticsLogger.logException(e)
        Result.failure(e)
    }
}
