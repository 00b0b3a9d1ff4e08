/*
 * Holds the views of a claim row and the listener its button reports to. MeLevelClaimDelegate
 * passes the same listener to every holder it creates, so all its rows report to one receiver. All
 * views are looked up once here, not on each bind.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class MeLevelClaimViewHolder(view: View, val listener: MeLevelAdapterListener) : RecyclerView.ViewHolder(view) {
    val claimRoot: ViewGroup = itemView.findViewById(R.id.me_level_claim_root)
    val claimIcon: ImageView = itemView.findViewById(R.id.me_level_claim_icon)
    val claimTitle: TextView = itemView.findViewById(R.id.me_level_claim_claim_title)
    val claimExperience: TextView = itemView.findViewById(R.id.me_level_claim_expiriance)
    val claimButton: Button = itemView.findViewById(R.id.me_level_claim_button)
    val claimDivider: View = itemView.findViewById(R.id.me_level_claim_divider)
}
