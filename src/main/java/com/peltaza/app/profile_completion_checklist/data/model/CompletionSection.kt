/*
 * Models each row of a profile-completion checklist as one subclass of a sealed type. Every row
 * carries a completed flag and a sectionKey, and then its own display fields such as title,
 * description, step counters and percent. Each subclass writes equals and hashCode by hand. They
 * compare and mix exactly the properties declared in its constructor, so equal instances always
 * produce equal hashes. The hash starts from 1 or 0 for completed, then folds in each later field
 * as 31 * result + fieldHash, with null counting as 0. Because completed and sectionKey are var,
 * changing either after an instance is stored changes the value hashCode returns.
 */
package com.peltaza.app.profile_completion_checklist.data.model

import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.data.model.pojo.user.Image

/**
 * Sealed, so every subtype is declared here and a when over a CompletionSection can be exhaustive
 * without an else branch.
 */
sealed class CompletionSection {

    /**
     * Each subclass overrides this with a var, so code that knows the concrete type can flip it,
     * while code holding only CompletionSection can read it but not assign it.
     */
    abstract val completed: Boolean

    /**
     * Every parameter has a default, so SkeletonSection() yields completed = true and sectionKey
     * "skeleton", and any two such default instances compare equal through the generated equals.
     */
    data class SkeletonSection(
        override var completed: Boolean = true,
        var sectionKey: String = "skeleton"
    ) : CompletionSection() {

        /**
         * Mixes the same two properties the generated equals compares, keeping equal skeletons at
         * equal hashes; with the defaults the result is 31 * 1 + "skeleton".hashCode(), and Int
         * arithmetic wraps silently on overflow.
         */
        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            return result
        }
    }

    /**
     * The only row that carries a photo list and an upload progress; photoUploadingPercent is
     * nullable, so a photo row can exist with no upload percent at all.
     */
    data class Photo(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val photosUrls: ArrayList<Image>,
        val maxSteps: Int,
        val completedSteps: Int,
        val percent: Int,
        val photoUploadingPercent: Int?
    ) : CompletionSection() {

        /**
         * Checks all ten constructor properties one after another and returns false at the first
         * mismatch, so two Photo rows match only when every field, the photo list included, is
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The is check rejects every other subtype, even one with identical field values, and
            // also rejects null.
            if (other !is Photo) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            // ArrayList equality is element by element in order, using each Image's equals, so the
            // same photos in a different order make the rows unequal.
            if (photosUrls != other.photosUrls) return false
            if (maxSteps != other.maxSteps) return false
            if (completedSteps != other.completedSteps) return false
            if (percent != other.percent) return false
            if (photoUploadingPercent != other.photoUploadingPercent) return false

            return true
        }

        /**
         * Folds the fields in the same order equals compares them; a field that equals ignores
         * must never be added here, or equal rows could hash differently.
         */
        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            // A null sectionNumber and a sectionNumber of 0 both add 0 here, so they hash alike,
            // but equals still tells them apart; only the hash collides.
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            // The list hash is recomputed over every Image on each call, so its cost grows with
            // the number of photos.
            result = 31 * result + photosUrls.hashCode()
            result = 31 * result + maxSteps
            result = 31 * result + completedSteps
            result = 31 * result + percent
            // As with sectionNumber, a null upload percent and 0 contribute the same value to the
            // hash.
            result = 31 * result + (photoUploadingPercent ?: 0)
            return result
        }
    }

    /**
     * Has a single percent for progress and no maxSteps or completedSteps, unlike Photo,
     * Compatibility and ProfileInterests.
     */
    data class Instagram(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Instagram) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (percent != other.percent) return false

            return true
        }

        /**
         * Example: with completed = true and every nullable field null, the first two steps give
         * 31 * 1 + sectionKey.hashCode(), and each null then only multiplies the running value by
         * 31.
         */
        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + percent
            return result
        }
    }

    /**
     * Declares the same six fields as Instagram and Verification, but the is check in equals keeps
     * rows of these types from ever matching one another.
     */
    data class AddAnswers(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddAnswers) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (percent != other.percent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + percent
            return result
        }
    }

    /**
     * Unlike Compatibility and ProfileInterests it declares no description, so equals and hashCode
     * cover only seven fields.
     */
    data class AdditionalInfo(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val maxSteps: Int,
        val completedSteps: Int,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdditionalInfo) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (maxSteps != other.maxSteps) return false
            if (completedSteps != other.completedSteps) return false
            if (percent != other.percent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + maxSteps
            result = 31 * result + completedSteps
            result = 31 * result + percent
            return result
        }
    }

    /**
     * isUnderReview is a separate state from completed, and both take part in equality, so a row
     * that moves into review counts as changed even if completed stays the same.
     */
    data class VideoStory(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val percent: Int,
        val isUnderReview: Boolean
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoStory) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (percent != other.percent) return false
            if (isUnderReview != other.isUnderReview) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + percent
            // The Boolean is folded in as 1 or 0, matching how completed seeds the hash.
            result = 31 * result + (if (isUnderReview) 1 else 0)
            return result
        }
    }

    /**
     * Has the same eight fields, in the same order, as ProfileInterests, yet instances of the two
     * never compare equal because each equals checks its own type.
     */
    data class Compatibility(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val maxSteps: Int,
        val completedSteps: Int,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Compatibility) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (maxSteps != other.maxSteps) return false
            if (completedSteps != other.completedSteps) return false
            if (percent != other.percent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + maxSteps
            result = 31 * result + completedSteps
            result = 31 * result + percent
            return result
        }
    }

    /**
     * Has no step counters; progress is a single percent, and title and description may be null.
     */
    data class Verification(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Verification) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (percent != other.percent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + percent
            return result
        }
    }

    /**
     * Has no sectionNumber or percent. pendingVerification is kept apart from completed, so a row
     * can be not completed but pending, and those states compare as different.
     */
    data class VerifyPhotoSubsection(
        override var completed: Boolean,
        var sectionKey: String,
        val title: String?,
        val description: String?,
        val pendingVerification: Boolean
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyPhotoSubsection) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (pendingVerification != other.pendingVerification) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (if (pendingVerification) 1 else 0)
            return result
        }
    }

    /**
     * countryCode is nullable and compared through CountryItem's own equals; two rows that both
     * lack a country code match on this field.
     */
    data class VerifyPhoneSubsection(
        override var completed: Boolean,
        var sectionKey: String,
        val title: String?,
        val description: String?,
        val countryCode: CountrySearchItem.CountryItem?
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyPhoneSubsection) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (countryCode != other.countryCode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            // A null country code adds 0, the same as any other null field in these hashes.
            result = 31 * result + (countryCode?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Has the fewest fields of the subsections, so two Facebook rows are equal whenever completed,
     * sectionKey, title and description match.
     */
    data class VerifyFacebookSubsection(
        override var completed: Boolean,
        var sectionKey: String,
        val title: String?,
        val description: String?
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyFacebookSubsection) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (title != other.title) return false
            if (description != other.description) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Tracks progress as completedSteps out of maxSteps together with a percent; the code here
     * does not tie the percent to those counters, so each field is compared on its own.
     */
    data class ProfileInterests(
        override var completed: Boolean,
        var sectionKey: String,
        val sectionNumber: Int?,
        val title: String?,
        val description: String?,
        val maxSteps: Int,
        val completedSteps: Int,
        val percent: Int
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileInterests) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (sectionNumber != other.sectionNumber) return false
            if (title != other.title) return false
            if (description != other.description) return false
            if (maxSteps != other.maxSteps) return false
            if (completedSteps != other.completedSteps) return false
            if (percent != other.percent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            result = 31 * result + (sectionNumber ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + maxSteps
            result = 31 * result + completedSteps
            result = 31 * result + percent
            return result
        }
    }

    /**
     * Names its text field desc rather than description and places percent before title, and
     * equals and hashCode both follow that declaration order.
     */
    data class TotalProgress(
        override var completed: Boolean,
        var sectionKey: String,
        val percent: Int,
        val title: String?,
        val desc: String?
    ) : CompletionSection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TotalProgress) return false

            if (completed != other.completed) return false
            if (sectionKey != other.sectionKey) return false
            if (percent != other.percent) return false
            if (title != other.title) return false
            if (desc != other.desc) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (completed) 1 else 0
            result = 31 * result + sectionKey.hashCode()
            // percent enters the hash right after sectionKey, so for TotalProgress it is
            // multiplied by 31 two fewer times than in the subclasses where it comes last.
            result = 31 * result + percent
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (desc?.hashCode() ?: 0)
            return result
        }
    }
}
