/*
 * Shows one feature as a page, with its large icon, title, description and up to three benefit
 * lines. The feature arrives through newInstance, which sets the field and also stores the feature
 * serializably in the arguments. onCreate reads it back from the arguments, so a fragment the
 * system recreates still has it. onViewCreated then fills the views from that feature, and leaves
 * them unfilled when it is null.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.peltaza.app.R
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class FeatureDetailsFragment : Fragment() {

  var actionListener: ActionListener? = null
  var feature: Feature? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Null unless the host activity implements ActionListener; a parent fragment is not checked
    // here.
    actionListener = if (activity is ActionListener) {
      activity as ActionListener
    } else {
      null
    }
    arguments?.getSerializable(ARG_FEATURE_ITEM)?.let { (it as? Feature)?.let { feat -> feature = feat } }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_feature_details, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val benefitContainer1 = view.findViewById<View>(R.id.containerBenefit1)
    val benefitContainer2 = view.findViewById<View>(R.id.containerBenefit2)
    val benefitContainer3 = view.findViewById<View>(R.id.containerBenefit3)

    val ivFeatureLogo = view.findViewById<ImageView>(R.id.ivFeatureLogo)
    val tvFeatureName = view.findViewById<TextView>(R.id.tvFeatureName)
    val tvBenefit1 = view.findViewById<TextView>(R.id.tvBenefit1)
    val tvBenefit2 = view.findViewById<TextView>(R.id.tvBenefit2)
    val tvBenefit3 = view.findViewById<TextView>(R.id.tvBenefit3)
    val tvFeatureDescription = view.findViewById<TextView>(R.id.tvFeatureDescription)

    // All three benefit rows start hidden, and only rows with a matching benefit are shown; two
    // benefits, for example, show rows 1 and 2 and leave row 3 hidden.
    benefitContainer1.gone()
    benefitContainer2.gone()
    benefitContainer3.gone()

    feature?.let {
      ivFeatureLogo.setImageResource(it.resIconLarge)
      tvFeatureName.text = it.title
      tvFeatureDescription.text = it.text

      // Benefits past the third have no row and are dropped.
      it.benefits.forEachIndexed { i, value ->
        when (i) {
          0 -> {
            benefitContainer1.visible()
            tvBenefit1.text = value
          }
          1 -> {
            benefitContainer2.visible()
            tvBenefit2.text = value
          }
          2 -> {
            benefitContainer3.visible()
            tvBenefit3.text = value
          }
        }
      }
    }

  }

  companion object {

    private const val ARG_FEATURE_ITEM = "featureItem"

    fun newInstance(feature: Feature): FeatureDetailsFragment = FeatureDetailsFragment().apply {
      this.feature = feature
      arguments = Bundle().apply {
        putSerializable(ARG_FEATURE_ITEM, feature)
      }
    }

  }
}
