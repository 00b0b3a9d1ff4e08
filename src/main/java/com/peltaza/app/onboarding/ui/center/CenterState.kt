/*
 * Models what the center area of an onboarding screen shows as a closed set of states, one
 * subclass per kind of content: info, slides, text input, selection lists, photo upload, birthday,
 * tags, loader, bullet points and a range slider. Because the hierarchy is sealed, a `when` over
 * CenterState can cover every case without an else branch. Several states hold var fields that can
 * be changed in place instead of being copied.
 */
package com.peltaza.app.onboarding.ui.center

import android.net.Uri
import com.galmetia.design.system.tags.SimpleTag
import java.util.Date

sealed class CenterState {
    data class Info(
        val banner: BannerData?,
        val infoMediaText: InfoMediaText,
        val type: InfoType
    ) : CenterState()

    /**
     * Each subclass overrides both properties and passes the same values to this constructor, so
     * code that only sees Slides reads the subclass's fields.
     */
    sealed class Slides<T>(
        open val slides: List<T>,
        open val selectedPage: Int
    ) : CenterState() {
        data class FixedSlides(
            override val slides: List<InfoText>,
            override val selectedPage: Int,
            val mediaUrl: String
        ) : Slides<InfoText>(slides, selectedPage)

        data class ScrollableSlides(
            override val slides: List<InfoMediaText>,
            override val selectedPage: Int
        ) : Slides<InfoMediaText>(slides, selectedPage)

        /**
         * Builds a new instance of the same subclass and replaces only the page index. For
         * example, 2 on a FixedSlides keeps its slides and mediaUrl and sets selectedPage to 2.
         * The index is stored as given and not checked against the size of slides.
         */
        fun changeSelectedPage(index: Int): Slides<*> = when (this) {
            is FixedSlides -> FixedSlides(slides, index, mediaUrl)
            is ScrollableSlides -> ScrollableSlides(slides, index)
        }
    }

    data class Input(
        val infoText: InfoText,
        val input: String?,
        val placeholder: String?,
        val label: String?,
        val hint: String?,
        val maxLength: Int?,
        val minLength: Int?,
        val maxLines: Int,
        val error: String?,
        val limitError: String?
    ) : CenterState()

    data class InputWithTags(val input: Input, val tags: List<SimpleTag>) : CenterState()

    data class SelectionItemsCollection(
        val infoText: InfoText,
        val max: Int,
        val min: Int,
        val items: List<SelectionItem>,
        val type: Type,
        val lastSelectedItem: SelectionItem?
    ) : CenterState() {
        enum class Type {

            CARD,
            CHECKBOX,
            RADIO
        }
    }

    data class PhotoUploadCenter(
        val infoText: InfoText,
        val minPhotosToConfirm: Int,
        var currentPhotosCount: Int = 0
    ) : CenterState() {
        /**
         * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copied
         * state starts with false.
         */
        var confirmDialogShown: Boolean = false
    }

    data class BirthdayState(
        val infoText: InfoText,
        val confirmation: ConfirmationDialog?,
        val startDate: Date,
        var result: String,
        var isConfirmed: Boolean = false,
        var showBirthday: Boolean = false
    ) : CenterState()

    data class TagsCenterState(
        val selectedTagsCount: Int,
        val infoText: InfoText,
        val tagsSections: List<TagSection>,
        val tagsValidator: TagsValidator,
    ) : CenterState() {

        /**
         * Each bound pairs a count with a String, and null means that side has no bound.
         */
        data class TagsValidator(
            val min: Pair<Int, String>?,
            val max: Pair<Int, String>?
        )

        /**
         * The list is mutable, so editing it changes every state that holds this same section.
         */
        data class TagSection(
            val title: String,
            val key: String,
            val tags: MutableList<SimpleTag>,
        )
    }

    data class LoaderCenterState(
        val title: String,
        val subtitle: String?,
        val bulletPoints: List<BulletPoint>,
        val deeplink: Uri?,
        val duration: Long
    ) : CenterState()

    data class BulletPointsCenterState(
        val infoText: InfoText,
        val mediaUrl: String,
        val bulletPoints: List<BulletPoint>
    ) : CenterState()

    /**
     * Defaults to initial; as a constructor var it can change in place and still takes part in
     * equals.
     */
    data class SliderState(
        val infoText: InfoText,
        val range: ClosedFloatingPointRange<Float>,
        val initial: ClosedFloatingPointRange<Float>,
        var selected: ClosedFloatingPointRange<Float> = initial,
        val gap: Float,
        val steps: Int
    ) : CenterState()
}
