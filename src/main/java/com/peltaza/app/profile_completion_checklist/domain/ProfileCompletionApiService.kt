/*
 * Suspend GET calls fetching profile completion sections and overall completion progress.
 */
package com.peltaza.app.profile_completion_checklist.domain

import androidx.annotation.Keep
import com.peltaza.app.profile_completion_checklist.data.response.CompletionProgressResponse
import com.peltaza.app.profile_completion_checklist.data.response.ProfileCompletionSection
import retrofit2.http.GET

@Keep
interface ProfileCompletionApiService {
    @GET("user/profile/completion")
    suspend fun getProfileCompletions(): List<ProfileCompletionSection>

    /**
     * Leading slash: Retrofit resolves this from the host root, ignoring any base URL path.
     */
    @GET("/user/profile/completion/progress")
    suspend fun getChecklistProgress(): CompletionProgressResponse
}
