/*
 * Supplies the feature rows of an upsale list. Items that are Feature instances get the
 * feature_item layout, and each holder is built with the appearance stored on this delegate, so
 * setUpsaleAppearance must run before the first createViewHolder.
 */
package com.peltaza.app.kasha.upsale.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.upsale.data.Feature
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class FeatureAdapterDelegate : IAdapterDelegate<FeatureViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is Feature
    }

    /**
     * Assigned only through setUpsaleAppearance; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var upsaleAppearance: BaseUpsaleAppearance

    override fun layoutId(): Int {
        return R.layout.feature_item
    }

    fun setUpsaleAppearance(appearance: BaseUpsaleAppearance) {
        this.upsaleAppearance = appearance
    }

    override fun createViewHolder(view: View): FeatureViewHolder {
        return FeatureViewHolder(view, upsaleAppearance)
    }

    /**
     * Items that are not Feature are skipped silently; the holder is cast without a check, so it
     * has to be one made by createViewHolder.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        (item as? Feature)?.let {
            val feature: Feature = it
            (viewHolder as FeatureViewHolder).bind(feature)
        }
    }
}
