/*
 * Builds a report screen: a centred user-name title, a fixed subtitle, a divider and a vertical
 * list of complaints. Call createView first, because it stores the title view and the list in
 * nullable fields. Until then, showUserName and showComplaints do nothing. showComplaints puts the
 * given complaints and callback into a ReportProfileRecyclerAdapter, which replaces any adapter
 * set earlier.
 */
package com.peltaza.app.report

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class ReportProfileUIBinder<T> {

	/**
	 * Both views stay null until createView assigns them.
	 */
	var userNameView: TextView? = null
	var recycler: RecyclerView? = null

	fun createView(context: AnkoContext<T>): ViewGroup = with(context) {
		frameLayout {

			verticalLayout {
				userNameView = textView {
					textAppearance = R.style.TextDisplay4
					gravity = Gravity.CENTER
					isAllCaps = false
				}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT) {
					topMargin = dip(20)
					leftMargin = dip(24)
					rightMargin = dip(24)
				}

				textView {
					textAppearance = R.style.TextBody3
					gravity = Gravity.CENTER
					textSize = 17f
					text = resources.getString(R.string.bottom_sheet_report_user_sub_title)
				}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT) {
					topMargin = dip(5)
					leftMargin = dip(24)
					rightMargin = dip(24)
					bottomMargin = dip(16)
				}

				view {
					backgroundColor = Color.parseColor("#eaeaea")
				}.lparams(width = MATCH_PARENT, height = dip(2))

				// clipToPadding is off and there is 130dp of bottom padding. The last rows can
				// scroll up clear of that space, and rows still draw into the padding while
				// scrolling.
				recycler = recyclerView {
					clipToPadding = false
					bottomPadding = dip(130)
					layoutManager = LinearLayoutManager(this.context)
				}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT)

			}.lparams(width = MATCH_PARENT, height = WRAP_CONTENT)

		}
	}

	/**
	 * Each call builds a fresh adapter, so the list shows exactly the latest complaints and the
	 * previous adapter is dropped.
	 */
	fun showComplaints(
		complaints: List<Complaint>,
		callback: ReportProfileRecyclerAdapter.ReportProfileAdapterCallback
	) {
		val adapter = ReportProfileRecyclerAdapter(complaints, callback)
		recycler?.adapter = adapter
	}

	fun showUserName(name: String) {
		val view = userNameView ?: return
		// The title is the string resource formatted with the name as its argument, not the bare
		// name.
		view.text = view.context.getString(R.string.bottom_sheet_report_user_title, name)
	}
}
