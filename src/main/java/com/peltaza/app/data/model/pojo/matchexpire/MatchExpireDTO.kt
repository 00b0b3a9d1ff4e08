/*
 * Holds a match expiry as a Unix timestamp in seconds and turns it into localized countdown text.
 * Both formatters convert the remaining time to milliseconds, split it into days, hours, minutes
 * and seconds, and pick the largest non-zero unit. isValid compares the expiry against the current
 * second. Parceling writes a presence flag before the long so a null expiry survives the round
 * trip.
 */
package com.peltaza.app.data.model.pojo.matchexpire

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.R

@Keep
data class MatchExpireDTO(val expire: Long?): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchExpireDTO> {
            override fun createFromParcel(parcel: Parcel) = MatchExpireDTO(
                expire = if (parcel.readInt() == 0)null else parcel.readLong(),
                )

            override fun newArray(size: Int) = arrayOfNulls<MatchExpireDTO>(size)
        }
    }

    fun getExpireStringForDialogsHeader(context: Context): String{
        if (expire != null) {
            // expire is in seconds, so it is scaled to milliseconds; the result is negative once
            // the expiry has passed.
            val expires = expire * 1000 - System.currentTimeMillis()
            val SECOND_MILLIS = 1000
            val MINUTE_MILLIS = 60 * SECOND_MILLIS
            val HOUR_MILLIS = 60 * MINUTE_MILLIS
            val DAY_MILLIS = 24 * HOUR_MILLIS

            // Example: 90,061,000 ms left gives d=1, h=1, m=1, s=1, and the days branch wins.
            val d = expires / DAY_MILLIS
            val h = (expires % DAY_MILLIS) / HOUR_MILLIS
            val m = (expires % HOUR_MILLIS) / MINUTE_MILLIS
            val s = (expires % MINUTE_MILLIS) / SECOND_MILLIS

            val days = d.toInt()

            return when {
                d >= 1 -> {
                    context.getString(R.string.common_format_string_days, days)
                }
                h in 1..23 -> {
                    context.getString(R.string.common_format_string_hours, h.toInt())
                }
                // The modulo keeps m at 59 or less.
                m in 1..60 -> {
                    context.getString(R.string.common_format_string_minutes, m.toInt())

                }
                // Under a minute left lands here. A past expiry makes every part zero or negative
                // and falls to else, so both cases, like a null expiry, show one minute.
                0L <= s && s <= 60 -> {
                    context.getString(R.string.common_format_string_minutes, 1)
                }else -> {
                    context.getString(R.string.common_format_string_minutes, 1)
                }
            }
        } else {
            return context.getString(R.string.common_format_string_minutes, 1)
        }
    }

    fun getExpireStringForThread(context: Context) : String{
        if (expire != null) {
            val expires = expire * 1000 - System.currentTimeMillis()
            val SECOND_MILLIS = 1000
            val MINUTE_MILLIS = 60 * SECOND_MILLIS
            val HOUR_MILLIS = 60 * MINUTE_MILLIS
            val DAY_MILLIS = 24 * HOUR_MILLIS

            val d = expires / DAY_MILLIS
            val h = (expires % DAY_MILLIS) / HOUR_MILLIS
            val m = (expires % HOUR_MILLIS) / MINUTE_MILLIS
            val s = (expires % MINUTE_MILLIS) / SECOND_MILLIS

            val days = d.toInt()
            val hours = h.toInt()
            val minutes = m.toInt()

            return when {
                d >= 1 -> {
                    context.resources.getQuantityString(R.plurals.match_expire_days, days, days)
                }
                h in 1..23 -> {
                    context.resources.getQuantityString(R.plurals.match_expire_hours, hours, hours)
                }
                m in 1..60 -> {
                    context.resources.getQuantityString(R.plurals.match_expire_minutes, minutes, minutes)
                }
                // Less than a minute left gets its own text, while a past or null expiry reads as
                // expiring soon.
                0L <= s && s <= 60 -> {
                    context.getString(R.string.match_expire_expires_in_less_than_one_minute)
                }else -> context.getString(R.string.match_expire_expire_soon)
            }
        } else {
            return context.getString(R.string.match_expire_expire_soon)
        }
    }

    /**
     * A null expiry is invalid, and an expiry equal to the current second still counts as valid.
     */
    fun isValid(): Boolean{
        val expire = expire ?: return false
        val now = System.currentTimeMillis() / 1000
        return expire >= now
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, Flags: Int) {
        // A flag of 1 followed by the long, or a lone 0 when there is no expiry.
        expire?.let { out.writeInt(1);out.writeLong(it) } ?: out.writeInt(0)
    }
}
