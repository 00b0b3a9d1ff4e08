/*
 * A Serializable confirmation step that pairs its kind with mutable state, progress and a
 * skippable flag.
 */
package com.peltaza.app.data.model.pojo.confirm

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SystemConfirm(var confirmType: ConfirmType) : Serializable {

	var state = 0
	var skippable = false
	var progress = 0

	enum class ConfirmType(val type: Int) {
		/**
		 * The type codes skip 6.
		 */
		TYPE_MAIL(1), TYPE_NAME(2), TYPE_BDAY(3), TYPE_PHOTO(4), TYPE_GENDER(5), TYPE_COORDINATES(7)
	}

	constructor(confirmType: ConfirmType, b: Boolean?) : this(confirmType) {
		// A null flag counts as not skippable.
		skippable = b ?: false
	}
}
