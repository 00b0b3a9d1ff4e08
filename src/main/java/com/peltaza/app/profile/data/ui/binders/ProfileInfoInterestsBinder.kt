/*
 * Builds the profile's interests block by hand, with one row per interest group: an emoji on the
 * left and, on the right, the group title above a ChipGroup of its interests. bind hides the whole
 * block when there is no tag or its list is empty. Otherwise it clears the container and rebuilds
 * every row, so calling bind again replaces the rows instead of adding more. One
 * InterestChipViewBinder, created with the binder, makes the chips for every row.
 */
package com.peltaza.app.profile.data.ui.binders

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.peltaza.app.R
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profileinterests.ui.InterestChipViewBinder
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.chip.ChipGroup

class ProfileInfoInterestsBinder(
  val itemView: View,
  val listener: OnInfoInterestsTagListener
) {

  val profileInterestsBlock: View = itemView.findViewById(R.id.profile_interest_group)
  val interestsChipGroupView: ViewGroup = itemView.findViewById(R.id.interests_chip_group)
  val title: TextView = itemView.findViewById(R.id.title_interests)
  val interestChipViewBinder = InterestChipViewBinder(itemView.context)

  fun bind(data: InfoInterestTag?) {
    val items = data?.data
    // The data == null test lets the compiler treat data as non-null in the else branch, where
    // data.title is read; isNullOrEmpty alone already catches a null data, since items is then
    // null.
    if (data == null || items.isNullOrEmpty()) profileInterestsBlock.gone()
    else {
      title.text = data.title
      profileInterestsBlock.visible()
      // Without this, each rebind of the same view would add a second copy of every row.
      interestsChipGroupView.removeAllViews()

      items.forEach { interestDataItem ->
        val context = itemView.context

        // Row: emoji on the left, title and chips on the right
        val rowLayout = LinearLayout(context).apply {
          // Rows stack in a vertical list, and each row sets its emoji and content side by side.
          orientation = LinearLayout.HORIZONTAL
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )
        }

        val emojiView = AppCompatTextView(context).apply {
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )
          text = interestDataItem.emoji

          setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
          setTextColor(Color.BLACK)
        }

        val contentLayout = LinearLayout(context).apply {
          orientation = LinearLayout.VERTICAL

          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          ).apply {
            // A 16dp left margin keeps the title and chips clear of the emoji.
            setMargins(context.dpToPx(16f), 0, 0, 0)
          }
        }

        val titleView = AppCompatTextView(context).apply {
          typeface = font(R.font.roboto)
          setTextColor(Color.BLACK)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          ).apply {
            setMargins(0, context.dpToPx(8f), 0, 0)
          }
          text = interestDataItem.title
        }
        contentLayout.addView(titleView)

        // A group with null interests gets only its title row, while an empty list still adds an
        // empty ChipGroup under the title.
        interestDataItem.interests?.let {
          val chipGroup = ChipGroup(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
              val sideMargin = context.dpToPx(2f)
              setMargins(sideMargin, context.dpToPx(8f), sideMargin, 0)
            }
            // 8dp between lines once the chips wrap.
            chipSpacingVertical = itemView.context.dpToPx(8f)

            it.forEach { interest ->
              interestChipViewBinder.createInterestChipView().also {
                it.text = interest.name
                it.setTextColor(Color.BLACK)
                // The checked state comes from interest.intersect and is set while the chip is
                // still checkable, because Material's Chip ignores setChecked once checking is
                // off. Turning it off afterwards stops a tap from toggling it.
                it.isChecked = interest.intersect
                it.isCheckable = false
                it.onSingleClick { }
                addView(it)
              }
            }
          }
          contentLayout.addView(chipGroup)
        }

        // The emoji is added first so that it sits at the start of the horizontal row.
        rowLayout.addView(emojiView)
        rowLayout.addView(contentLayout)
        interestsChipGroupView.addView(rowLayout)
      }
    }
  }
}
