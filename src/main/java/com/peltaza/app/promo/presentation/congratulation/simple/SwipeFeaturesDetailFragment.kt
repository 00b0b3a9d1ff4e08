/*
 * Shows every feature from the host as a swipeable page, with a circle indicator and a back button
 * in the toolbar. newInstance stores only the feature to open first. The page list itself comes
 * from the host's ActionListener when the view is created. After the pages are built, the pager
 * moves to the page whose feature has the same featureName.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.promo.presentation.congratulation.simple.adapter.pager.FeaturesPageAdapter

class SwipeFeaturesDetailFragment : Fragment() {

  var feature: Feature? = null
  var actionListener: ActionListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Throws if neither the activity nor the parent fragment implements ActionListener.
    actionListener = if (activity is ActionListener) {
      activity as ActionListener
    } else {
      parentFragment as ActionListener
    }

    feature = (arguments?.getSerializable(ARG_FIRST_PAGE) as? Feature).let {
      it
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_features_pager, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val vpFeatures = view.findViewById<ViewPager>(R.id.viewPager)
    val indicator = view.findViewById<RepeatCircleIndicator>(R.id.indicator)
    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)

    toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

    val pagerAdapter = FeaturesPageAdapter(childFragmentManager)
    vpFeatures.adapter = pagerAdapter

    // Builds one details fragment per feature, in the host's order; with no feature list the pager
    // stays empty.
    actionListener?.let { actionListener ->
      actionListener.features?.let { features ->
        pagerAdapter.fragments.clear()
        features.forEach {
          pagerAdapter.fragments.add(FeatureDetailsFragment.newInstance(feature = it))
        }
        pagerAdapter.notifyDataSetChanged()
      }
    }

    vpFeatures.adapter?.let {
      // Keeps every page alive off screen; four features, for example, give a limit of 4.
      vpFeatures.offscreenPageLimit = it.count
    }

    indicator.setViewPager(vpFeatures)

    // With features A, B and C and B requested, the index is 1; no match gives -1, and the pager
    // stays on its first page.
    feature?.let { pageToOpen ->
      pagerAdapter.fragments.distinct().indexOfFirst {
        (((it as? FeatureDetailsFragment)?.feature?.featureName == pageToOpen.featureName)) == true
      }.let {
        if (it >= 0) {
          vpFeatures.currentItem = it
        }
      }
    }

  }

  companion object {

    private const val ARG_FIRST_PAGE = "selectFirst"

    fun newInstance(feature: Feature): SwipeFeaturesDetailFragment = SwipeFeaturesDetailFragment().apply {
      arguments = Bundle().apply {
        putSerializable(ARG_FIRST_PAGE, feature)
      }
    }

  }

}
