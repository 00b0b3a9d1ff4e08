/*
 * Holds the photo card's seven views, each found by id once when the holder is built; bind gives
 * only the selfie button a handler, whose tap calls onPhotoVerified.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class PhotoCardHolder(
    val view: View,
    val listener: VerificationAdapterListener
) : RecyclerView.ViewHolder(view) {
    val contentIcon: ImageView = itemView.findViewById(R.id.icon_card)
    val contentTitle: TextView = itemView.findViewById(R.id.title_card)
    val contentText: TextView = itemView.findViewById(R.id.content_text)
    val contentTutorialImage: ImageView = itemView.findViewById(R.id.content_tutorial)
    val selfieButton: Button = itemView.findViewById(R.id.selfie_button)
    val arrowUpView: ImageView = itemView.findViewById(R.id.arrow_up)
    /**
     * Declared as TextView, so the emoji_icon view must be one; a mismatched layout type fails
     * with a cast error at construction.
     */
    val clockIcon: TextView = itemView.findViewById(R.id.emoji_icon)

    fun bind() {
        selfieButton.setOnClickListener { listener.onPhotoVerified() }
    }

}
