/*
 * Base for filling pages: a subclass sets key, then each resume refreshes the shared view model's
 * next-button state, and trackPageView logs a pageview with the key as its section.
 */
package com.peltaza.app.filling.ui.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.filling.data.FillingTrackingHelper
import com.peltaza.app.filling.ui.FillingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BaseFillingFragment(@LayoutRes layoutResId: Int) : Fragment(layoutResId) {

    /**
     * sharedViewModel ties this to the activity, so all pages share one state.
     */
    val viewModel: FillingViewModel by sharedViewModel()
    val trackingHelper: FillingTrackingHelper by inject()

    /**
     * While null, both the resume update and tracking are skipped.
     */
    var key: String? = null

    override fun onResume() {
        super.onResume()
        key?.let {
            viewModel.updateStateNextBtn(it)
        }
    }

    fun trackPageView() {
        key?.let { section ->
            trackingHelper.trackEvent("pageview_completeProfile", mapOf("section" to section).toJson())
        }
    }
}
