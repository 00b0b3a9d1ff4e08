/*
 * Caches the views of a left-aligned image message row: the image card, a sensitive-content group
 * with its error text and tap-to-view button, and a mark icon. The listener and Glide request
 * manager are kept for binding. The ImageLeft click handlers read listener from this holder only
 * when they fire.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class ImageLeftHolder(view: View, val listener: ThreadAdapterEventListener?, val glide: RequestManager) :
    LeftHolder(view) {

    val cardView: FrameLayout = view.findViewById(R.id.cardView)
    val imageView: ImageView = view.findViewById(R.id.imageView)
    val vgSensitiveDescription = view.findViewById<ViewGroup>(R.id.vgSensitiveDescription)
    val tvExplicitLanguageError = view.findViewById<TextView>(R.id.tvExplicitLanguageError)
    val btnExplicitContentTapToView = view.findViewById<TextView>(R.id.btnExplicitContentTapToView)
    val ivMark = view.findViewById<ImageView>(R.id.ivMark)
}
