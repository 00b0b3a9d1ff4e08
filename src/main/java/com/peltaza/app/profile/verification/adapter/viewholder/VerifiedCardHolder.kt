/*
 * Holds the verified card's LinearLayout container and a LayoutInflater made from the item view's
 * context; with no bind method, it registers no clicks with its listener.
 */
package com.peltaza.app.profile.verification.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener

class VerifiedCardHolder(val view: View, val listener: VerificationAdapterListener) : RecyclerView.ViewHolder(view) {

    val verifiedContent: LinearLayout = itemView.findViewById(R.id.verified_content)
    var inflater = LayoutInflater.from(itemView.context)

}
