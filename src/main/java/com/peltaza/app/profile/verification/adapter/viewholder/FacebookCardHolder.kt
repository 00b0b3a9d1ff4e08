/*
 * Holds the Facebook card's icon, title and button, found once at construction; bind sends card
 * taps to the listener's onFacebookVerified.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class FacebookCardHolder(
    val view: View,
    val listener: VerificationAdapterListener
) : RecyclerView.ViewHolder(view) {
    val contentIcon: ImageView = itemView.findViewById(R.id.icon_card)
    val contentTitle: TextView = itemView.findViewById(R.id.title_card)
    val facebookBtn: Button = itemView.findViewById(R.id.verify_facebook_btn)

    fun bind() {
        // setOnClickListener replaces any earlier listener, so rebinding a recycled holder does
        // not stack callbacks.
        itemView.setOnClickListener { listener.onFacebookVerified() }
    }

}
