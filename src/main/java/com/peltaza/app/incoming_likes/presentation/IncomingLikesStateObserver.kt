package com.peltaza.app.incoming_likes.presentation

import android.view.View
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.ui.alphaHideAnim
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter

/**
 * Binds the incoming likes state to the fragment's views. The views are nullable, so each update
 * is skipped on its own while the fragment has no view.
 */
class IncomingLikesStateObserver(
    private val fragment: IncomingLikesFragment
) : Observer<IncomingLikesViewModel.State?> {
    override fun onChanged(value: IncomingLikesViewModel.State?) {
        val adapter = fragment.adapter
        // The skeleton is removed for every state once a real adapter exists and the skeleton
        // adapter is still attached.
        if (adapter != null && fragment.recyclerView?.adapter is SkeletonRecyclerAdapter) {
            fragment.recyclerSkeleton?.hide(adapter)
        }
        if (value is IncomingLikesViewModel.State.DefaultUserState) {
            fragment.adapter?.submitList(value.items)
            fragment.tvTitle?.let { it.text = it.string(value.titleResId) }
            fragment.tvSubtitle?.let { it.text = fragment.tvTitle?.string(value.descResId) }
            val logoContentEmoji = value.logoContentEmoji
            if (logoContentEmoji != null) {
                // An emoji logo uses a 26 sp text size.
                fragment.ivLogo?.emojiTextSize = 26.sp
                fragment.ivLogo?.content = logoContentEmoji
            } else {
                // The fallback icon is tinted yellow, and only while a context is available.
                fragment.ivLogo?.content = R.drawable.regular_face_smiling_fill
                fragment.context?.let {
                    fragment.ivLogo?.setImageTintList(ContextCompat.getColorStateList(it, R.color.sassy_yellow))
                }
            }
            if (value.showPurchaseButton) {
                // The fade-in runs only when the button is not already VISIBLE, so repeated states
                // do not replay it. The click handler is set again on every state.
                val button = fragment.btnGetUnblurs
                if (button != null && button.visibility != View.VISIBLE) {
                    button.alphaShowAnim()
                }
                fragment.btnGetUnblurs?.onSingleClick(RevealUnblursClickAction(fragment))
            } else {
                // The fade-out runs only when the button is currently VISIBLE; the button is
                // gone once it ends.
                val button = fragment.btnGetUnblurs
                if (button != null && button.visibility == View.VISIBLE) {
                    alphaHideAnim(button) { HideUnblursButtonAction(fragment).invoke() }
                }
            }
        }
    }
}
