/*
 * Shows complaints as tappable rows, each with an optional icon and a title, and passes the tapped
 * complaint to a callback. onCreateViewHolder builds each row from ItemView, and ItemVH finds the
 * row's image and text by the numeric ids that ItemView assigns. onBindViewHolder then fills those
 * views from the items list. The list and the callback are set at construction, so showing a
 * different list needs a new adapter.
 */
package com.peltaza.app.report

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class ReportProfileRecyclerAdapter(
	val items: List<Complaint>,
	val callback: ReportProfileAdapterCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * One instance serves every row and receives the Complaint whose row was tapped.
	 */
	interface ReportProfileAdapterCallback {
		fun onClickComplaint(complaint: Complaint)
	}

	override fun getItemCount(): Int {
		return items.size
	}

	/**
	 * The item is read by the holder's adapterPosition, not by pos.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
		val vh = holder as ItemVH

		val complaint = items[vh.adapterPosition]
		// The value is converted to Int and used as a drawable resource id. The image is set only
		// when the value is non-null.
		complaint.complaintDrawableIcon?.let {
			vh.icon.setImageResource(it.toInt())
		}
		vh.txt.text = complaint.complaintTitle
		// Each bind replaces the row's click listener, so a recycled row reports the complaint it
		// currently shows, not an earlier one.
		vh.itemView.setOnClickListener {
			callback.onClickComplaint(complaint)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = ItemView().createView(AnkoContext.createReusable(parent.context, parent))
		return ItemVH(view)
	}

	// Looks up the views by the ids assigned in ItemView
	class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
		/**
		 * The ids here must match those set in createView. With a mismatch, findViewById returns
		 * null and assigning it to these non-null properties throws while the holder is being
		 * built.
		 */
		val txt: TextView = itemView.findViewById(1)
		val icon: ImageView = itemView.findViewById(2)
	}

	class ItemView : AnkoComponent<ViewGroup> {

		override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
			frameLayout {
				isClickable = true
				isFocusable = true
				backgroundResource = getSelectableItemBackgroundResource()
				verticalLayout {
					linearLayout {
						orientation = LinearLayout.HORIZONTAL
						gravity = Gravity.CENTER_VERTICAL

						// Given id 2, which ItemVH reads as icon. The image is shown at 24x24 dp.
						imageView {
							id = 2
						}.lparams(width = dip(24), height = dip(24))

						textView {
							id = 1
							textColor = Color.BLACK
							textSize = 15f
						}.lparams {
							leftMargin = dip(10)
						}
					}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT) {
						topMargin = dip(8)
						bottomMargin = dip(8)
						minimumHeight = dip(36)
					}
				}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT) {
					gravity = Gravity.CENTER_VERTICAL
				}

				// A 1dp grey divider with bottom gravity, so it sits along the bottom edge of the
				// row's FrameLayout on top of any content there.
				view {
					backgroundColor = Color.parseColor("#eaeaea")
				}.lparams(width = MATCH_PARENT, height = dip(1)) {
					gravity = Gravity.BOTTOM
				}

				// The row fills the list width and wraps its height. minimumHeight and leftPadding
				// are not layout-param fields, so they apply to the row view.
				lparams(width = MATCH_PARENT, height = WRAP_CONTENT) {
					minimumHeight = dip(52)
					leftPadding = dip(16)
				}
			}
		}
	}
}
