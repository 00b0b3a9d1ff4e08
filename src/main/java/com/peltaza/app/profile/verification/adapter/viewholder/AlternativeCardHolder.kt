/*
 * Card holder for the alternative verification option; bind makes a tap anywhere on the card call
 * the listener's onAlternativeVerified.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class AlternativeCardHolder(
    val view: View,
    val listener: VerificationAdapterListener
) : RecyclerView.ViewHolder(view) {

    fun bind() {
        itemView.setOnClickListener { listener.onAlternativeVerified() }
    }

}
