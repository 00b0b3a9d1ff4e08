/*
 * Retrofit endpoints for guaranteed-likes screen data and for bottom-sheet details selected by a
 * type query parameter.
 */
package com.peltaza.app.dynamic.screens.remote

import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.remote.GetBottomSheetDetailsResponse
import com.peltaza.app.finder.guaranteedlikes.remote.GuaranteedLikesResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Keep stops code shrinking from stripping this interface, which Retrofit reads by reflection.
 */
@Keep
interface ScreenApi {

    @GET("screen/incomeLike")
    suspend fun getGuaranteedLike(): GuaranteedLikesResponse

    @GET("screen/bottomSheet")
    suspend fun getBottomSheetData(
        @Query("type") type: String,
    ): GetBottomSheetDetailsResponse

}
