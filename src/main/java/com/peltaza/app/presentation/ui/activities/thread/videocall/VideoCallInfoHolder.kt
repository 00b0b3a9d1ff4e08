/*
 * View holder for a video call row in the thread list. It finds its title, subtitle and action
 * icon views once, when it is created, and keeps a listener that may be null.
 */
package com.peltaza.app.presentation.ui.activities.thread.videocall

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

import java.text.SimpleDateFormat
import java.util.Locale

class VideoCallInfoHolder(
    view: View,
    val listener: ThreadAdapterEventListener?
) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.threadVideocallTitle)
    val subtitleView: TextView = view.findViewById(R.id.threadVideocallSubtitle)
    val action: ImageView = view.findViewById(R.id.threadVideocallAction)
    /**
     * Built once per holder from the localized hour pattern and the device's default locale, so
     * binding can reuse it.
     */
    val sdf = SimpleDateFormat(view.context.getString(R.string.hour_format), Locale.getDefault())
}
