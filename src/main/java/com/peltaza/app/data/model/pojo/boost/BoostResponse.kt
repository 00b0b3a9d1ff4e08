/*
 * Holds a boost response with a target, a current count, button and graph-type text, and optional
 * lists of graph points and users. It is valid only while the inherited error is null. Graph
 * points can be passed as Parcelable.
 */
package com.peltaza.app.data.model.pojo.boost

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.data.model.pojo.notificationcenter.Center

@Keep
data class BoostResponse(
	val boostTo: Long = 0,
	val current: Int = 0,
	val buttonTitle: String,
	val graphType: String,
	val graph: ArrayList<GraphItem>? = null,
	val users: ArrayList<Center>? = null
) : BaseModel() {
	override fun validate(): Boolean {
		return error == null
	}

	@Keep
	data class GraphItem(
		val date: Long = 0,
		val shows: Int = 0,
		val isBoost: Boolean = false,
		val likes: Int = 0
	) : Parcelable {

		override fun describeContents() = 0

		/**
		 * Writes a long date, then shows, the boost flag as an int, and likes. createFromParcel
		 * must read them back in this same order.
		 */
		override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
			writeLong(date)
			writeInt(shows)
			writeInt((if (isBoost) 1 else 0))
			writeInt(likes)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<GraphItem> = object : Parcelable.Creator<GraphItem> {
				override fun createFromParcel(source: Parcel): GraphItem = GraphItem(
					source.readLong(),
					source.readInt(),
					0 != source.readInt(),
					source.readInt(),
				)
				override fun newArray(size: Int): Array<GraphItem?> = arrayOfNulls(size)
			}
		}
	}
}
