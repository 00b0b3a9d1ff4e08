/*
 * Shows one info item of a feature description as a vertical list. The item is read from the
 * arguments the first time it is used, and its listItems are handed to the adapter once the
 * RecyclerView has a layout manager and adapter.
 */
package com.peltaza.app.promo.presentation.feature_description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.promo.data.feature_description.FeatureDescription

class PromoFeatureDescriptionPageFragment : Fragment() {

    private var recyclerView: RecyclerView? = null
    /**
     * Created with the fragment rather than with the view, so a recreated view attaches the same
     * adapter instance.
     */
    private val adapter: FeatureDescriptionAdapter = FeatureDescriptionAdapter()

    companion object {
        const val ARG_TAG_DESCRIPTION_INFO = "ARG_TAG_DESCRIPTION_INFO"
    }

    private val descriptionInfo: FeatureDescription.Info? by lazy {
        arguments?.getParcelable<FeatureDescription.Info>(ARG_TAG_DESCRIPTION_INFO)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_promo_feature_description_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@PromoFeatureDescriptionPageFragment.context)
        }.apply {
            adapter = this@PromoFeatureDescriptionPageFragment.adapter
        }

        // Passes null when the argument or its listItems is missing.
        adapter.submitList(descriptionInfo?.listItems)
    }
}
