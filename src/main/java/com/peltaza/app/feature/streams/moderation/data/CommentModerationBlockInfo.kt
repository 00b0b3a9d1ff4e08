/*
 * Carries the title, subtitle and source text of a comment-moderation block through a Parcel, with
 * value equality over those three strings. writeToParcel and createFromParcel must keep the same
 * field order, because the parcel holds the strings by position only.
 */
package com.peltaza.app.feature.streams.moderation.data

import android.os.Parcel
import android.os.Parcelable

class CommentModerationBlockInfo(
    val title: String,
    val subtitle: String,
    val source: String
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CommentModerationBlockInfo> {
            override fun newArray(size: Int): Array<CommentModerationBlockInfo?> = arrayOfNulls(size)

            // Each read is asserted non-null, so this throws if any of the three strings comes
            // back null.
            override fun createFromParcel(source: Parcel): CommentModerationBlockInfo {
                return CommentModerationBlockInfo(
                    title = source.readString()!!,
                    subtitle = source.readString()!!,
                    source = source.readString()!!
                )
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(subtitle)
        writeString(source)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentModerationBlockInfo) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, using the usual multiplier of 31,
        // so equal objects always get equal hashes.
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentModerationBlockInfo(title=$title, subtitle=$subtitle, source=$source)"
    }

}
