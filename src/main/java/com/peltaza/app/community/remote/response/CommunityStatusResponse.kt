/*
 * Gson-mapped status payload with one flag declared to default to false.
 */
package com.peltaza.app.community.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CommunityStatusResponse(
	@SerializedName("status") val status: Boolean? = false
) : BaseModel() {
	/**
	 * Accepts every instance.
	 */
	override fun validate(): Boolean {
		return true
	}
}
