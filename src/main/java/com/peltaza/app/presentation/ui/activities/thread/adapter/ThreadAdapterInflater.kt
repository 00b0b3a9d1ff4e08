/*
 * Inflates a layout resource with the context of parent, while view is the root that supplies
 * layout params; the call returns view itself when attachParent is true and the new child
 * otherwise.
 */
package com.peltaza.app.presentation.ui.activities.thread.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

object ThreadAdapterInflater {
	fun inflateView(parent: ViewGroup, @LayoutRes res: Int, view: ViewGroup, attachParent: Boolean, tag: String): View {
		return LayoutInflater.from(parent.context).inflate(res, view, attachParent)
	}
}
