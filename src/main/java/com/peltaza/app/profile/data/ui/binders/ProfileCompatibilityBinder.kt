/*
 * Shows a compatibility block only when the percent is not negative, options are unavailable and
 * the profile is not a support one; otherwise it hides the block. A zero percent shows only a
 * check button. A positive percent also shows the percent text and a progress bar. In both cases
 * the button passes the percent and the profile id to onClickListener.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.goneFromRecycler
import com.peltaza.app.ui.visibleFromRecycler
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string

class ProfileCompatibilityBinder(view: View, val onClickListener: (id: Int, profileId: Long) -> Unit) {

    val vgCompatibilityParent: ViewGroup? = view.findViewById(R.id.vgCompatibilityParent)
    val tvProgress: TextView? = view.findViewById(R.id.tvProgress)
    val progressBar: ProgressBar? = view.findViewById(R.id.progressBar)
    val btnAction: Button? = view.findViewById(R.id.btnAction)

    fun bind(profile: FullProfileEntity, optionsAvailable: Boolean) {
        // A negative percent, e.g. -1, falls through to the else branch and hides the whole block.
        if (profile.compatibilityPercent >= 0 && !optionsAvailable && !profile.info.support) { // percent can be 0, hide for support tip
            vgCompatibilityParent?.visibleFromRecycler(width = ViewGroup.LayoutParams.MATCH_PARENT)
            profile.compatibilityPercent.let { percent: Int ->
                if (percent == 0) {
                    btnAction?.visibleFromRecycler()
                    btnAction?.let { it.text = it.string(R.string.profile_personal_compatibility_check) }
                    tvProgress?.goneFromRecycler()
                    progressBar?.goneFromRecycler()
                } else {
                    btnAction?.visibleFromRecycler()
                    btnAction?.let { it.text = it.string(R.string.profile_personal_compatibility_learn_more) }
                    tvProgress?.let {
                        it.text = "$percent%"
                        it.visibleFromRecycler()
                    }
                    progressBar?.let {
                        // The bar gets an 8 dp margin converted to pixels and full width. E.g.
                        // percent 72 shows "72%" and fills the bar to 72, against ProgressBar's
                        // default max of 100.
                        val margin = it.context.dpToPx(8f)
                        it.visibleFromRecycler(margin, ViewGroup.LayoutParams.MATCH_PARENT)
                        it.progress = percent
                    }
                }
                // The click handler is set again on each bind, so it captures this bind's percent
                // and profile id.
                btnAction?.onSingleClick {
                    onClickListener(percent, profile.id)
                }
            }
        } else {
            vgCompatibilityParent?.goneFromRecycler()
        }
    }
}
