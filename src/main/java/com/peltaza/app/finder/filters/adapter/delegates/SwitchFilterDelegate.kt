/*
 * Binds SwitchFilterItem rows into a SwitchVH, setting the title, an optional description, the
 * premium icon, an active icon and the switch state. User toggles after binding are passed with
 * the item to FinderFilterListener.onSwitchChange.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.SwitchVH
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class SwitchFilterDelegate(private val eventListener: FinderFilterListener) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.item_finder_filters_switch

    override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            SwitchVH(view, eventListener)

    override fun isForViewType(model: Any?) =
            model is SwitchFilterItem

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        val model = item as SwitchFilterItem
        with(viewHolder as SwitchVH) {
            subTitleView.text = model.title

            // Only a non-empty description is shown; otherwise the line is removed.
            if (model.description.isNotEmpty()) {
                activeText.visible()
                activeText.text = model.description
            } else {
                activeText.gone()
            }

            if (model.isPremium) {
                premiumIcon.visible()
            } else {
                premiumIcon.gone()
            }

            // The "distance_switch" key, matched in any letter case, inverts the rule: its icon
            // shows while unchecked, whereas every other switch shows it while checked.
            if (model.key.equals("distance_switch", true)) {
                if (!model.isChecked) {
                    activeIcon.visible()
                } else {
                    activeIcon.gone()
                }
            } else if (model.isChecked) {
                activeIcon.visible()
            } else {
                activeIcon.gone()
            }

            // The old listener is cleared and the new one attached only after the state is set,
            // so this assignment reaches neither. Later toggles report the key, the new state and
            // the premium flag.
            switchBtn.setOnCheckedChangeListener(null)
            switchBtn.isChecked = model.isChecked
            // The lambda captures this bind's model, so a recycled holder reports the item it
            // currently displays.
            switchBtn.setOnCheckedChangeListener { _, isChecked ->
                eventListener.onSwitchChange(model, isChecked)
            }
        }
    }
}
