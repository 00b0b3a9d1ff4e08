/*
 * Holds feed items read by Gson from the JSON key "list".
 */
package com.peltaza.app.experienceV2.remote.response.all

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feed.remote.response.FeedItemResponse
import com.google.gson.annotations.SerializedName

@Keep
data class AllExperiencesResponse(
	@SerializedName("list") val list: List<FeedItemResponse>? = null,
) : BaseModel() {
	/**
	 * Accepts any content, even a null or empty list.
	 */
	override fun validate(): Boolean = true
}
