/*
 * Reads the congratulation from the arguments, logs a page view and fills the title, subtitle and
 * item list from it. The button logs the click, tells the listener and leaves the screen through
 * back navigation. With no arguments the texts stay empty.
 */
package com.peltaza.app.promo.presentation.congratulation.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.promo.presentation.congratulation.CongratulationListener
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.android.ext.android.inject

/**
 * Purchase congratulation as a list: the headers and bought features of
 * [PurchaseCongratulation.Congratulation] under its title, and one "Got it" button that ends the
 * flow.
 */
class DailyPackPurchaseCongratulationFragment : Fragment() {

    /**
     * Set by the host; while it is null, the button only tracks the click and goes back.
     */
    var listener: CongratulationListener? = null
    private val congratulationAnalytics: CongratulationAnalytics by inject()

    private val congratulation: PurchaseCongratulation.Congratulation?
        get() = arguments?.getParcelable("ARG_TAG_CONGRATULATIONS")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_daily_pack_purchase_congratulation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once so the views and the click handler use the same parsed value.
        val congratulation = congratulation
        val sku = arguments?.getString("sku")
        // Runs each time the view is created, so a recreated view logs another page view.
        congratulationAnalytics.trackCongratulationPageView(sku, congratulation?.trackingKey, false)

        view.findViewById<TextView>(R.id.tvTitle).text = congratulation?.title
        view.findViewById<TextView>(R.id.tvSubtitle).text = congratulation?.subTitle
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CongratulationScreenAdapter().apply { submitList(congratulation?.listItems) }
        }
        view.findViewById<View>(R.id.btnGotIt).onSingleClick {
            congratulationAnalytics.trackClickGotIt(sku, congratulation?.trackingKey, false)
            listener?.onGotIt()
            // Comes last so the tracking and the listener run while the fragment is still
            // attached.
            activity?.onBackPressed()
        }
    }
}
