/*
 * Declares Retrofit suspend calls that load fast answer aggregation screens, follow page URLs and
 * post swipe events.
 */
package com.peltaza.app.fastanswer.network

import androidx.annotation.Keep
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

@Keep
interface AggregationsApi {

  @GET("/aggregations/fastanswers/list")
  suspend fun getFastAnswerAggregationsList(): Aggregations.AggregationScreen

  /**
   * The caller supplies the full page URL, such as a next page link.
   */
  @GET
  suspend fun getPaginatedFastAnswerList(@Url url: String): Aggregations.AggregationScreen

  /**
   * Without a leading slash, this path resolves under the base URL path, while the list call
   * resolves from the host root.
   */
  @POST("aggregations/fastanswers/swipe")
  suspend fun swipeFastAnswer(
    @Query("type") type: String,
    @Query("user_id") userId: Int,
    @Query("track_id") trackId: String
  ): ResponseBody

  @POST("aggregations/fastchatting/swipe")
  suspend fun swipeFastChatting(
    @Query("type") type: String,
    @Query("user_id") userId: Int,
    @Query("track_id") trackId: String
  ): ResponseBody
}
