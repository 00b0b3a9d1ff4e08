/*
 * A sealed set of live-stream chat feed entries, each variant writing its own fields to an Android
 * Parcel and reading them back through its companion CREATOR. The base id comes from a supplied
 * comment id, the user's id or a hash of a text field, depending on the variant. Each
 * writeToParcel must write fields in exactly the order its createFromParcel reads them. Nullable
 * nested users and nullable ids are preceded by an int marker, 1 when present and 0 when absent.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * The base class writes nothing to the parcel, so id, isToxic and isVip are rebuilt by each
 * subclass constructor when it is read back. Where id comes from text.hashCode(), two entries with
 * equal text get equal ids.
 */
sealed class Comment(val id: Long, open val isToxic: Boolean = false, open val isVip: Boolean = false) : Parcelable {

    // will not have a flag for vip and toxic flags
    data class InfoMessage(val text: String, val emoji: String) : Comment(text.hashCode().toLong()) {
        /**
         * Reads text, then emoji, matching the write order at 26–27.
         */
        companion object CREATOR : Parcelable.Creator<InfoMessage> {
            override fun createFromParcel(parcel: Parcel) = InfoMessage(
                text = parcel.readString(),
                emoji = parcel.readString()
            )

            override fun newArray(size: Int): Array<InfoMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeString(emoji)
        }
    }

    // will not have a flag for vip and toxic flags
    data class StreamerMessage(
        val commentId: Long,
        val text: String,
        val streamer: LiveStreamUser,
    ) : Comment(commentId) {
        companion object CREATOR : Parcelable.Creator<StreamerMessage> {
            /**
             * Reads the long id and the text, then the nested LiveStreamUser from the same parcel
             * position where writeToParcel wrote it.
             */
            override fun createFromParcel(parcel: Parcel) = StreamerMessage(
                commentId = parcel.readLong(),
                text = parcel.readString(),
                streamer = parcelableCreator<LiveStreamUser>().createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<StreamerMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(commentId)
            dest.writeString(text)
            // The streamer is written inline with no presence marker, which works because streamer
            // is non-null and the reader always expects user bytes here.
            streamer.writeToParcel(dest, flags)
        }
    }

    // will not have a flag
    data class SystemMessage(
        val text: String,
        val imageUrl: String? = null,
        val user: LiveStreamUser? = null,
    ) : Comment(text.hashCode().toLong()) {
        companion object CREATOR : Parcelable.Creator<SystemMessage> {
            /**
             * The user is read only when the marker int is non-zero; otherwise no user bytes were
             * written and null is used.
             */
            override fun createFromParcel(parcel: Parcel) = SystemMessage(
                text = parcel.readString(),
                imageUrl = parcel.readString(),
                user = if (parcel.readInt() != 0) parcelableCreator<LiveStreamUser>().createFromParcel(parcel) else null
            )

            override fun newArray(size: Int): Array<SystemMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeString(imageUrl)

            // A 0 marker means no user bytes follow, so the reader at 65 skips straight past it.
            if (user == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                user.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Only this variant overrides both isToxic and isVip and carries them through the parcel.
     * isToxic is a var, so it can change after construction, and because this is a data class that
     * change also affects equals and hashCode.
     */
    data class Text(
        val commentId: Long,
        val text: String,
        val author: LiveStreamUser,
        val highLight: Boolean,
        val oneTimeHighlight: Boolean,
        override var isToxic: Boolean,
        override val isVip: Boolean,
    ) : Comment(commentId, isToxic = isToxic) {

        companion object CREATOR : Parcelable.Creator<Text> {
            override fun createFromParcel(parcel: Parcel) = Text(
                commentId = parcel.readLong(),
                text = parcel.readString(),
                author = parcelableCreator<LiveStreamUser>().createFromParcel(parcel),
                highLight = parcel.readInt() != 0,
                oneTimeHighlight = parcel.readInt() != 0,
                isToxic = parcel.readInt() != 0,
                isVip = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<Text?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(commentId)
            dest.writeString(text)
            author.writeToParcel(dest, flags)
            // Each Boolean is written as an int, 1 or 0, and read back as != 0, in the order
            // highLight, oneTimeHighlight, isToxic, isVip.
            dest.writeInt(if (highLight) 1 else 0)
            dest.writeInt(if (oneTimeHighlight) 1 else 0)
            dest.writeInt(if (isToxic) 1 else 0)
            dest.writeInt(if (isVip) 1 else 0)
        }
    }

    // will not have a flag for vip and toxic
    data class SpecialHighRollerMessage(val user: LiveStreamUser) : Comment(user.id) {
        /**
         * The id comes from user.id, so the parcel holds only the user and the id is rebuilt from
         * it on read.
         */
        companion object CREATOR : Parcelable.Creator<SpecialHighRollerMessage> {
            override fun createFromParcel(parcel: Parcel) = SpecialHighRollerMessage(
                user = parcelableCreator<LiveStreamUser>().createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<SpecialHighRollerMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            user.writeToParcel(dest, flags)
        }
    }

    /**
     * The id is title.hashCode(), so two versus messages with the same title share an id whatever
     * their sender or side.
     */
    data class VersusGiftMessage(
        val title: String,
        val message: String,
        val sender: LiveStreamUser?,
        val isLeft: Boolean,
    ) : Comment(title.hashCode().toLong()) {
        companion object CREATOR : Parcelable.Creator<VersusGiftMessage> {
            /**
             * Reads title, message, the optional sender behind its marker, and then isLeft,
             * following the write order at 171–181.
             */
            override fun createFromParcel(parcel: Parcel) = VersusGiftMessage(
                title = parcel.readString(),
                message = parcel.readString(),
                sender = if (parcel.readInt() != 0) parcelableCreator<LiveStreamUser>().createFromParcel(parcel) else null,
                isLeft = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<VersusGiftMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(message)

            if (sender == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                sender.writeToParcel(dest, flags)
            }

            // isLeft is written after the optional sender block, so it must stay last on both
            // sides.
            dest.writeInt(if (isLeft) 1 else 0)
        }
    }

    /**
     * When commentId is null, the id falls back to text.hashCode(). For example, two promos with
     * no commentId and the same text get the same id.
     */
    data class PromoMessage(
        val commentId: Long?,
        val title: String?,
        val text: String,
        val btnText: String?,
        val imageUrl: String?,
        val highLight: Boolean,
        val action: String?,
        val timeInMillis: Long,
    ) : Comment(commentId ?: text.hashCode().toLong()) {
        companion object CREATOR : Parcelable.Creator<PromoMessage> {
            override fun createFromParcel(parcel: Parcel) = PromoMessage(
                commentId = if (parcel.readInt() != 0) parcel.readLong() else null,
                title = parcel.readString(),
                text = parcel.readString(),
                btnText = parcel.readString(),
                imageUrl = parcel.readString(),
                highLight = parcel.readInt() != 0,
                action = parcel.readString(),
                timeInMillis = parcel.readLong()
            )

            override fun newArray(size: Int): Array<PromoMessage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A nullable Long is written as a presence int followed by the value only when it is
            // present, and the reader at 196 checks the marker first.
            if (commentId != null) {
                dest.writeInt(1)
                dest.writeLong(commentId)
            } else {
                dest.writeInt(0)
            }

            dest.writeString(title)
            dest.writeString(text)
            dest.writeString(btnText)
            dest.writeString(imageUrl)
            dest.writeInt(if (highLight) 1 else 0)
            dest.writeString(action)
            // timeInMillis is always written last and is read last by createFromParcel.
            dest.writeLong(timeInMillis)
        }
    }
}
