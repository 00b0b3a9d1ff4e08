/*
 * Draws a profile's experiences with Compose inside a RecyclerView row. createViewHolder reuses
 * the inflated root when it is a ComposeView, and each bind first passes the view model's
 * profileNavigation to the listener. It then sets content that runs ScrollableExperienceContent
 * with the experiences, view model, item and listener.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableExperienceDelegate(
    val profileExperienceViewModel: ProfileExperienceViewModel,
    val finderAdapterListener: FinderAdapterEventListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.common_compose_view

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableExperienceItem
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {

        // If the layout root is not a ComposeView, a new one is built from its context; it is not
        // added to any parent here.
        val composeView: ComposeView = (view as? ComposeView) ?: ComposeView(view.context)
        return ScrollableExperienceViewHolder(composeView)

    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // Safe type checks make a mismatched holder or item a silent no-op, whereas the other
        // delegates cast and throw.
        if ((viewHolder is ScrollableExperienceViewHolder) && (item is ScrollableCardItem.ScrollableExperienceItem)) {
            // Null experiences skip both the navigation hookup and setContent, so a recycled
            // holder keeps its earlier composition.
            item.profile.profileExperiences?.let { profileExperiences ->

                finderAdapterListener.attachFragmentToProfileNavigation(profileExperienceViewModel.profileNavigation)

                // setContent replaces any composition from an earlier bind.
                viewHolder.composeView.setContent(
                    content = {
                        ScrollableExperienceContent(profileExperiences, profileExperienceViewModel, item, finderAdapterListener)()
                    }
                )

            }
        }
    }
}
