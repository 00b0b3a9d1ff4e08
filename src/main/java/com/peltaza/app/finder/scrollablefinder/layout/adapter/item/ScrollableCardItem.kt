/*
 * Models the rows of a scrollable profile card list as a sealed set of item types, each wrapping
 * the profile, card or tag data its row shows. Every item supplies id() and payload() for
 * DiffComparable; payload is null unless a subclass returns a fixed string instead. Ids come from
 * the wrapped profile or card id, from a hashCode, or from Random.nextLong(). Ids from profile.id
 * repeat across types, so a header, intro and compatibility item built from one profile all report
 * the same id.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.item

import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.UserCardInterest
import com.peltaza.app.data.model.pojo.finder.UserCardStatus
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.ProfileTopGifts
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.ui.adapters.delegate.DiffComparable
import kotlin.random.Random

sealed class ScrollableCardItem : DiffComparable {

    /**
     * As a singleton, this object draws its random id once on first use and returns that same
     * value for the rest of the process.
     */
    object ScrollableLoading : ScrollableCardItem() {
        override fun id(): Long = id
        override fun payload(oldItem: Any): Any? { return "Do not recreate me, please" }

        private val id = Random.nextLong()
    }

    class ScrollableHeaderInfoItem(
        val profile: FullProfileEntity,
        val shortUser: Boolean
    ) : ScrollableCardItem() {
        override fun id(): Long = profile.id
    }

    class ScrollableIntroAboutItem(
        val profile: FullProfileEntity
    ) : ScrollableCardItem() {
        override fun id(): Long = profile.id
    }

    class ScrollableUserIntroItem(
        val card: UserCard
    ): ScrollableCardItem() {
        override fun id(): Long = card.id
    }

    class ScrollableExperienceItem(
        val profile: FullProfileEntity
    ): ScrollableCardItem() {
        /**
         * A new random value is drawn per instance, so two items built from one profile get
         * different ids while each instance keeps its own.
         */
        override fun id(): Long = randomId

        private val randomId = Random.nextLong()

    }

    class ScrollablePhotosItem(
        val userCard: UserCard
    ) : ScrollableCardItem() {
        override fun id(): Long = userCard.id
        override fun payload(oldItem: Any): Any? { return "Do not recreate VH please." }
    }

    class ScrollableShortPhotosItem(
        val userCard: UserCard
    ) : ScrollableCardItem() {
        override fun id(): Long = userCard.id
        override fun payload(oldItem: Any): Any? { return "Do not recreate VH please." }
    }

    class ScrollableShortNameItem(
        val userCard: UserCard
    ) : ScrollableCardItem() {
        override fun id(): Long = userCard.id
    }

    class ScrollableHelperPhotoItem(
        val avatarUrl: String,
        val userCard: UserCard
    ) : ScrollableCardItem() {
        override fun id(): Long = userCard.id
        override fun payload(oldItem: Any): Any? { return "Do not recreate VH please." }
    }

    object ScrollableWhiteSpaceItem : ScrollableCardItem() {
        /**
         * Unlike ScrollableLoading, this object draws a new random number on every call, so
         * repeated calls on the same object return different ids.
         */
        override fun id(): Long = Random.nextLong()
        override fun payload(oldItem: Any): Any? { return "Do not recreate VH please." }
    }

    class ScrollableVerificationItem(
        val verification: Verification
    ) : ScrollableCardItem() {
        /**
         * Same per-instance random scheme as ScrollableExperienceItem; the verification data plays
         * no part in the id.
         */
        override fun id(): Long = id
        private val id = Random.nextLong()
    }

    class ScrollableCompatibilityItem(
        val profile: FullProfileEntity
    ) : ScrollableCardItem() {
        override fun id(): Long = profile.id
    }

    class ScrollablePrivacyBinder(
        val profile: FullProfileEntity,
        shortInfo: Boolean = false,
    ) : ScrollableCardItem() {
        override fun id(): Long = profile.id
    }

    /**
     * The id is the account's 32-bit hashCode sign-extended to Long, so a hash of -1 gives -1L and
     * accounts with equal hashes share an id.
     */
    class ScrollableInstagramItem(
        val instagramItem: ProfileInstagramPhotosViewModel.ProfileInstagramItem
    ) : ScrollableCardItem() {
        // A missing account hashes to 0
        override fun id(): Long = instagramItem.account.hashCode().toLong()
    }

    class ScrollableInterestsTagItem(
        val interests: InfoInterestTag
    ) : ScrollableCardItem() {
        /**
         * The id is the tag's hashCode widened to Long, so any two tags with equal hash codes
         * report the same id.
         */
        override fun id(): Long = interests.hashCode().toLong()
    }

    class ScrollableStatusTagItem(
        val statuses: List<UserCardStatus>
    ) : ScrollableCardItem() {
        /**
         * Each call returns a fresh random value, so the id differs between calls even on one
         * instance; ScrollableUserInterestsItem below works the same way.
         */
        override fun id(): Long = Random.nextLong()
    }

    class ScrollableUserInterestsItem(
        val interests: List<UserCardInterest>
    ) : ScrollableCardItem() {
        override fun id(): Long = Random.nextLong()
    }

    class ScrollableAnswerItem(
        val profile: FullProfileEntity,
        val order: Int
    ) : ScrollableCardItem() {
        /**
         * order is left out of the id, so answer items for one profile with different order values
         * report the same id.
         */
        override fun id(): Long = profile.id
    }

    class ScrollableTopGiftsItem(
        val profileId: Long,
        val topGifts: ProfileTopGifts
    ) : ScrollableCardItem() {
        /**
         * The id is the passed profileId, not anything taken from topGifts.
         */
        override fun id(): Long = profileId
    }

    class ScrollableDirectMessageItem(
        val profile: FullProfileEntity,
        val icebreakers: List<IceBreaker>
    ) : ScrollableCardItem() {
        override fun id(): Long = profile.id
    }

    /**
     * Default for every item type without its own override; ScrollableLoading,
     * ScrollablePhotosItem, ScrollableShortPhotosItem, ScrollableHelperPhotoItem and
     * ScrollableWhiteSpaceItem return a fixed string instead.
     */
    override fun payload(oldItem: Any): Any? {
        return null
    }

}
