/*
 * Holds the phone card's views and, in bind, routes taps on the card or its PhoneInputsView to
 * onPhoneVerified and taps on the content text to onPhoneCoutryCode.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.auth.phone.ui.PhoneInputsView
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class PhoneCardHolder(
    val view: View,
    val listener: VerificationAdapterListener
) : RecyclerView.ViewHolder(view) {
    val contentIcon: ImageView = itemView.findViewById(R.id.icon_card)
    val contentTitle: TextView = itemView.findViewById(R.id.title_card)
    val contentText: TextView = itemView.findViewById(R.id.content_text)
    val phoneInput: PhoneInputsView = itemView.findViewById(R.id.phone_input)

    fun bind() {
        // The content text gets its own listener, so its taps reach onPhoneCoutryCode rather than
        // the card's handler.
        contentText.setOnClickListener { listener.onPhoneCoutryCode() }
        itemView.setOnClickListener { listener.onPhoneVerified() }
        phoneInput.setOnClickListener { listener.onPhoneVerified() }
    }

}
