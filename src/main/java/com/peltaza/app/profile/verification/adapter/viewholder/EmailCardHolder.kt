/*
 * Holds the email verification card's views and, on bind, reports taps on the whole card or on the
 * email text to the listener as onEmailVerified.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class EmailCardHolder(
    val view: View,
    val listener: VerificationAdapterListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once at construction; a layout missing these ids makes construction fail.
     */
    val contentIcon: ImageView = itemView.findViewById(R.id.icon_card)
    val contentTitle: TextView = itemView.findViewById(R.id.title_card)
    val contentEmail: TextView = itemView.findViewById(R.id.content_email)

    fun bind() {
        itemView.setOnClickListener { listener.onEmailVerified() }
        contentEmail.setOnClickListener { listener.onEmailVerified() }
    }

}
