/*
 * Runs the congratulation screen: a title, a subtitle picked from the purchased SKU, a list of
 * features from the host, and an opening animation. The host is the activity, or else the parent
 * fragment, acting as ActionListener. It supplies the feature list and the action button, and
 * receives clicks on list items. On first creation the title scales up in the middle of the screen
 * and then moves into place. StartAnimAlphaListener and StartAnimEndListener read this fragment's
 * view fields during that sequence, so those fields must be set before the animation is posted.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.presentation.ui.views.adapter.RecyclerViewBaseListener
import com.peltaza.app.promo.presentation.congratulation.simple.adapter.recycler.FeatureListAdapter
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.dpToPx

import nl.dionsegijn.konfetti.KonfettiView
import java.util.Locale

class FeaturesListFragment : Fragment(), RecyclerViewBaseListener<Feature> {

  val recyclerViewAnimationDuration = 500L
  val titleScaleAnimDuration = 750L
  val moveTitleToTopAnimDuration = 600L
  val showActionButtonAnimDuration = 750L

  lateinit var vgTitle: ViewGroup
  lateinit var tvTitle: TextView
  lateinit var tvSubtitle: TextView
  lateinit var scrollView: NestedScrollView
  lateinit var recyclerView: RecyclerView
  lateinit var konfettiView: KonfettiView
  lateinit var tvDisclaimer: TextView

  var actionListener: ActionListener? = null

  var featureAdapter: FeatureListAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The retained instance keeps its fields, such as the adapter, across
    // configuration changes.
    retainInstance = true
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // If the activity is not an ActionListener, the parent fragment must be one, or the cast
    // throws.
    actionListener = if (activity is ActionListener) {
      activity as? ActionListener
    } else {
      parentFragment as ActionListener
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_features_list, container, false)


  /**
   * Item clicks are passed on to the host, which opens the chosen feature.
   */
  override fun onItemClick(item: Feature, position: Int) {
    actionListener?.openFeature(item)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    vgTitle = view.findViewById(R.id.vgTitle)
    tvTitle = view.findViewById(R.id.tvTitle)
    tvSubtitle = view.findViewById(R.id.tvSubtitle)
    scrollView = view.findViewById(R.id.scrollView)
    recyclerView = view.findViewById(R.id.recyclerView)
    konfettiView = view.findViewById(R.id.konfettiView)
    tvDisclaimer = view.findViewById(R.id.tvDisclaimer)

    tvTitle.text = "${getString(R.string.congratulation_title)} \uD83D\uDC4F"

    // Matching ignores case, so an SKU such as "Pro_Trial_7d" becomes "pro_trial_7d" and gets the
    // trial subtitle; without the argument the subtitle keeps its layout text.
    arguments?.getString("TAG_ARG_SKU")?.let { sku ->
      sku.lowercase(Locale.getDefault()).let {
        if (it.contains("trial")) {
          tvSubtitle.text = getString(R.string.congratulation_subtitle_for_trial)
        } else {
          tvSubtitle.text = getString(R.string.congratulation_subtitle_for_non_trial)
        }
      }
    }

    featureAdapter = FeatureListAdapter(this)

    featureAdapter?.let {
      it.onClickListener = this
      it.notifyDataSetChanged()
    }

    // The list stays empty when the host has no feature list.
    actionListener?.let {
      it.features?.let { listOfFeatures ->
        featureAdapter?.let { adapter ->
          adapter.dataSet = listOfFeatures
          adapter.notifyDataSetChanged()
        }
      }
    }

    // 12 dp, converted to pixels, goes in the third slot; with no context it falls back to 0.
    val margin = MarginItemDecoration(0, 0, context?.dpToPx(12F) ?: 0, 0)

    recyclerView.setHasFixedSize(false)
    // Nested scrolling is off, so the list scrolls with the surrounding NestedScrollView rather
    // than on its own.
    recyclerView.setNestedScrollingEnabled(false)
    recyclerView.adapter = featureAdapter
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.addItemDecoration(margin)

    // Items enter with the resource's layout animation, retimed to 500 ms with deceleration.
    val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom_with_alpha)
    controller.animation.duration = recyclerViewAnimationDuration
    controller.animation.interpolator = DecelerateInterpolator()
    recyclerView.layoutAnimation = controller

    // Posted so the reset to the top runs after layout has measured the content.
    scrollView.post { scrollView.scrollTo(0, 0) }

    // A restored state skips the opening animation, so it plays only on first creation.
    if (savedInstanceState == null) {
      context?.let {
        // Posted so the title has its measured height and top before the offset is computed.
        vgTitle.post { showStartAnim(it) }
      }
    }
  }

  // The title grows in the middle of the screen, then moves up to its place;
  // the list, the disclaimer and the action button are shown at the end.
  private fun showStartAnim(context: Context) {
    val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
    // This offset centres the title vertically: with a 2000 px screen, a 200 px title and a top of
    // 100, it is (2000 - 200) / 2 - 100 = 800.
    val titleStartOffset = (screenHeight - vgTitle.height) / 2f - vgTitle.top
    vgTitle.translationY = titleStartOffset

    val scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
      vgTitle,
      PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
      PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
    ).also {
      it.addListener(StartAnimAlphaListener(this))
      it.interpolator = DecelerateInterpolator()
      it.duration = titleScaleAnimDuration
    }

    val moveAnim = ObjectAnimator.ofFloat(vgTitle, View.TRANSLATION_Y, titleStartOffset, 0f).also {
      it.addListener(StartAnimEndListener(this, screenHeight))
      it.interpolator = DecelerateInterpolator()
      it.duration = moveTitleToTopAnimDuration
    }

    // Scaling (750 ms) finishes before the move up (600 ms) starts, so the whole sequence lasts
    // 1350 ms.
    AnimatorSet().apply {
      playSequentially(scaleAnim, moveAnim)
      start()
    }
  }

}
