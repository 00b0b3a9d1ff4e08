/*
 * Top-level feed reply: a list of sections plus a tutorialType code, parsed by Gson.
 */
package com.peltaza.app.feed.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class FeedResponse(
    @SerializedName("feed")
    val feed: List<FeedSectionResponse>? = null,
    @SerializedName("tutorialType")
    val tutorialType: Int,
) : BaseModel() {

    /**
     * Always passes, whatever feed holds, even null.
     */
    override fun validate(): Boolean = true

}
