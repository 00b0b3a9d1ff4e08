/*
 * A response model whose only field is read from the JSON key "type" and defaults to an empty
 * string; validation always succeeds.
 */
package com.peltaza.app.data.model.pojo.comment

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CommentResponse : BaseModel() {

	@SerializedName("type")
	val type: String = ""

	override fun validate(): Boolean {
		return true
	}

	companion object {
		/**
		 * Known values of type.
		 */
		const val COMMENT_TYPE_MESSAGE = "message"
		const val COMMENT_TYPE_CHAT_REQUEST = "chatRequest"
	}
}
