/*
 * Shows one promo info page as a vertical list. The view is inflated from a layout; once it
 * exists, the RecyclerView gets a linear layout manager and the adapter, and the page's list items
 * from the fragment arguments are submitted to it.
 */
package com.peltaza.app.promo.presentation.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.promo.data.PromoInfo

class PromoInfoPageFragment : Fragment() {

    lateinit var recyclerView: RecyclerView

    /**
     * Created with the fragment rather than with its view, so the same adapter is attached again
     * whenever the view is recreated.
     */
    val adapter = PromoInfoAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promo_info_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = adapter

        // Missing arguments or a missing "ARG_TAG_INFO" entry give null here, and that null is
        // passed straight to submitList.
        val pageInfo = arguments?.getParcelable<PromoInfo.PageInfo>("ARG_TAG_INFO")

        adapter.submitList(pageInfo?.listItems)
    }
}
