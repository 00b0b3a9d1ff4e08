/*
 * Inflates one answer block into an existing view group at a given index and fills it from an
 * answer entity. When it inflates, it gives each child view a freshly generated id, so several
 * blocks can share one root. The constructor's init block must run before bind, because bind looks
 * up child views through the id fields that init rewrites. When atPosition is null nothing is
 * inflated and the ids stay as the layout's ids, so bind finds views already inside itemView.
 */
package com.peltaza.app.profileanswers.ui.binders

import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.animateScaleInFull
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.peltaza.app.ui.widget.image.IconOrEmojiView

class ProfileAnswerBinder(
    val itemView: View,
    val atPosition: Int?
) {

    lateinit var answerBlock: ViewGroup
    lateinit var answerTitle: TextView
    lateinit var answerDescription: TextView

    lateinit var answerInput: FocusChangableEditText

    lateinit var answerLikeBtn: com.peltaza.app.ui.widget.image.IconOrEmojiView

    /**
     * These start as the layout's own ids; init replaces them with generated ones when it
     * inflates, and bindViews always reads whichever values are current.
     */
    var answerTitleId = R.id.answer_title
    var answerDescriptionId = R.id.answer_description
    var answerInputId = R.id.answer_input
    var answerLikeButtonId = R.id.answer_like
    var answerBlockId = R.id.profileAnswerBlock

    /** ACTIONS */
    fun bind(
        answer: ProfileAnswerItemEntity,
        hasUnsavedChanges: Boolean?,
        onInputFocus: (View, Boolean) -> Unit,
        onLike: (String) -> Unit,
        likeButtonView: Any?
    ) {
        // The lateinit view fields are first assigned here, so reading them before the first bind
        // throws.
        bindViews(itemView)

        answerTitle.text =
            answer.emoji + " " + answer.title
        answerDescription.text = answer.answer
        // Clears previously typed text, so a block that is bound again starts empty and shows only
        // the hint.
        answerInput.text?.clear()
        answerInput.hint = answer.placeholder

        answerInput.setOnFocusChangeListener { view, hasFocus -> onInputFocus(view, hasFocus) }

        // A non-null likeButtonView is shown as given, with no padding or tint. A null one falls
        // back to the smiling-face drawable, tinted yellow with 8dp padding on every side.
        if (likeButtonView != null) {
            answerLikeBtn.setPadding(0, 0, 0, 0)
            answerLikeBtn.setImageTintList(null)
            answerLikeBtn.content = likeButtonView
        } else {
            val padding = answerLikeBtn.context.dpToPx(8f)
            val color = ContextCompat.getColorStateList(answerLikeBtn.context, R.color.sassy_yellow)
            answerLikeBtn.setPadding(padding, padding, padding, padding)
            answerLikeBtn.setImageTintList(color)
            answerLikeBtn.content = R.drawable.regular_face_smiling_fill
        }


        answerLikeBtn.onSingleClick { view: View ->
            animateScaleInFull(view, 200, 1f, 1.3f, 1f, false, null).start()
            // Reads the input when the click happens rather than at bind time, so onLike receives
            // the text typed so far.
            onLike(answerInput.text.toString())
        }

        // Comparing against true makes a null flag behave like false: both hide the input and the
        // like button.
        if (true == hasUnsavedChanges) {
            answerInput.visible()
            answerLikeBtn.visible()
        } else {
            answerInput.gone()
            answerLikeBtn.gone()
        }
    }


    /** UI */

    init {
        if (atPosition != null) {
            val position = checkNotNull(atPosition) { "Missing order for add view in root for answer binder" }
            val inflater = itemView.context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, so the block takes the root's default layout params when
            // it is added.
            val answerBlockView = inflater.inflate(R.layout.item_profile_answer, null, false)

            // These lookups must happen before the ids below are replaced, since they search by
            // the layout's ids.
            val profileAnswerBlockView = answerBlockView.findViewById<View>(answerBlockId)
            val titleView = answerBlockView.findViewById<View>(answerTitleId)
            val descriptionView = answerBlockView.findViewById<View>(answerDescriptionId)
            val inputView = answerBlockView.findViewById<View>(answerInputId)
            val likeView = answerBlockView.findViewById<View>(answerLikeButtonId)

            // fresh ids so several answer blocks can live in the same root
            answerBlockId = View.generateViewId()
            profileAnswerBlockView.id = answerBlockId
            answerTitleId = View.generateViewId()
            titleView.id = answerTitleId
            answerDescriptionId = View.generateViewId()
            descriptionView.id = answerDescriptionId
            answerInputId = View.generateViewId()
            inputView.id = answerInputId
            answerLikeButtonId = View.generateViewId()
            likeView.id = answerLikeButtonId

            // The 12dp bottom padding separates blocks stacked in the same root.
            profileAnswerBlockView.setPadding(0, 0, 0, itemView.context.dpToPx(12f))

            // If itemView is not a ViewGroup the add is skipped. An invalid index makes addView
            // throw, and the exception is logged rather than propagated.
            runCatching {
                (itemView as? ViewGroup)?.addView(answerBlockView, position)
            }.onFailure {
                AnalyticsLogger.logException(it)
                AnalyticsLogger.log("Failed to prepare answer view in profile")
            }
        }
    }

    private fun bindViews(view: View) {
        answerBlock = view.findViewById(answerBlockId)
        answerTitle = view.findViewById(answerTitleId)
        answerDescription = view.findViewById(answerDescriptionId)

        answerInput = view.findViewById(answerInputId)
        answerLikeBtn = view.findViewById(answerLikeButtonId)
    }
}
