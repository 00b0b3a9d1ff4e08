/*
 * Gson-mapped community payload holding an optional community model, a chat item list that
 * defaults to empty, and an optional tutorial number.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityResponse(
	@SerializedName("model") val communityItem: CommunityItemResponse? = null,
	@SerializedName("list") val communityChatItems: List<CommunityChatItemResponse>? = emptyList(),
	@SerializedName("tutorial") val tutorial: Int? = null
) : BaseModel() {
	/**
	 * Accepts every instance.
	 */
	override fun validate(): Boolean {
		return true
	}
}
