/*
 * Shows a daily pack promo screen built from a DailyPack passed in the arguments. onViewCreated
 * fills the optional texts, the feature grid and the action button, then hides the root and opens
 * it after a delay with a circular reveal. Once the reveal ends, the grid items fade and slide in
 * one after another. A button click sends a collect request, closes the screen with a reverse
 * reveal from the button's center, then notifies the listener and clears the router's fragment
 * stack. playRevealAnimation serves both entry and exit and needs the fragment's view to still
 * exist.
 */
package com.peltaza.app.promo.presentation.daily

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.promo.data.daily.DailyPack
import com.peltaza.app.promo.domain.pack.DailyPackModel
import com.peltaza.app.promo.domain.pack.mapToModel
import com.peltaza.app.promo.presentation.daily.adapter.DailyPackFeatureAdapter
import com.peltaza.app.promo.presentation.daily.util.DailyPackAnalytics
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.dip
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.AppInterpolators

import org.koin.android.ext.android.inject

class DailyPackOnStartFragment : BatyaFragment() {

    /**
     * Called after the closing reveal of a collect click finishes; the host must set it before the
     * click for the callback to arrive.
     */
    interface Listener {
        fun onCollect()
    }

    private val analytics: DailyPackAnalytics by inject()

    private val apiService: ApiService by inject()

    //region Views

    private lateinit var tvHeader: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnAction: Button
    private lateinit var tvPolicy: TextView

    //endregion

    private val featureAdapter = DailyPackFeatureAdapter()

    /**
     * Read from the arguments on first access and cached afterwards; the result is nullable, so
     * every read below goes through safe calls.
     */
    private val model: DailyPackModel? by lazy {
        arguments?.getParcelable<DailyPack?>("ARG_TAG_DAILY_PACK").mapToModel()
    }

    var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_daily_pack_on_start, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tracked before any view is bound, so the page view is logged even when the model is
        // null, with null key and items.
        analytics.trackDailyPackOnStartPageView(model?.trackingKey, model?.listItems)

        tvHeader = view.findViewById(R.id.tvHeader)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnAction = view.findViewById(R.id.btnAction)
        tvPolicy = view.findViewById(R.id.tvPolicy)

        // Header, title and subtitle are only filled and shown when their text is non-empty;
        // otherwise they keep the visibility set in the layout.
        if (model?.header.isNullOrEmpty().not()) {
            tvHeader.text = model?.header
            tvHeader.visible()
        }
        if (model?.title.isNullOrEmpty().not()) {
            tvTitle.text = model?.title
            tvTitle.visible()
        }
        if (model?.subTitle.isNullOrEmpty().not()) {
            tvDescription.text = model?.subTitle
            tvDescription.visible()
        }

        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = featureAdapter
        // Span count is the item count clamped to 1..TOP_ITEM_COUNT: 3 items give 3 columns, 8
        // items give 5 columns over two rows, and an empty or missing list gives 1.
        val listItemCount = model?.listItems?.size?.takeIf { it > 0 } ?: 1
        val spanCount = if (listItemCount > TOP_ITEM_COUNT) TOP_ITEM_COUNT else listItemCount
        recyclerView.layoutManager = WrapContentGridLayoutManager(context, spanCount)
        featureAdapter.submitList(model?.listItems)

        // Falls back to the default collect label when the model or its label is null.
        btnAction.text = model?.buttonLabel ?: getString(R.string.daily_pack_on_start_screen_btn_collect)
        btnAction.onSingleClick {
            analytics.trackClickTake(model?.trackingKey, model?.listItems)
            // The button's center, from its position in its parent plus half its size, is the
            // origin of the closing reveal.
            val x = it.x.toInt() + it.width / 2
            val y = it.y.toInt() + it.height / 2
            // The request is enqueued without waiting, so the exit animation and the callback run
            // whatever the response.
            apiService.collectDailyPack().enqueue(TrackingRequestCallback)
            playRevealAnimation(x, y, false) {
                listener?.onCollect()
                (activity as? Router)?.clearStackFragment()
            }
        }

        if (model?.policyText.isNullOrEmpty().not()) {
            tvPolicy.text = model?.policyText
            tvPolicy.visible()
        }

        // The root stays hidden until the reveal starts, where onAnimationStart makes it visible
        // again.
        view.invisible()

        // After 2500 ms the screen is revealed from its center; only then do the items animate and
        // the view take focus.
        view.postDelayed({
            playRevealAnimation(view.width / 2, view.height / 2, true) {
                playRecycleViewItemsAnimation()
                view.requestFocus()
            }
        }, 2500)
    }

    /**
     * Runs custom circular reveal animation for entering and exiting screen itself.
     *
     * @param x x-coordinate of origin point for circle reveal
     * @param y y-coordinate of origin point for circle reveal
     * @param isShow Is animating to show screen
     * @param onFinishAnimation listener that fires when finish animation
     */
    private fun playRevealAnimation(x: Int, y: Int, isShow: Boolean, onFinishAnimation: () -> Unit) {
        // The delayed runnable or a late click can arrive after the view is destroyed; returning
        // here keeps requireView from throwing.
        if (view == null) return
        val maxRadius = Math.max(requireView().width, requireView().height)
        // The radius is 1.1 times the longer side, for example 1.1 × 1920 = 2112 px on a 1080×1920
        // view. Showing grows from 0 to it in 550 ms, and hiding shrinks back in 300 ms.
        val initRadius = if (isShow) 0.0f else (maxRadius * 1.1).toFloat()
        val finishRadius = if (isShow) (maxRadius * 1.1).toFloat() else 0f
        val duration = if (isShow) 550L else 300L
        val interpolator = if (isShow)
            AppInterpolators.revealShowInterpolator else
            AppInterpolators.revealHideInterpolator

        val anim = ViewAnimationUtils.createCircularReveal(view, x, y, initRadius, finishRadius)
        anim.duration = duration
        anim.interpolator = interpolator
        anim.addListener(
            object : AbstractImplAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    view?.visible()
                }

                // The callback runs before the root is set to gone, so on exit the view stays
                // hidden after the listener and the stack clear have run.
                override fun onAnimationEnd(animation: Animator) {
                    onFinishAnimation()
                    if (isShow.not()) view?.gone()
                }
            }
        )
        anim.start()
    }

    /**
     * Runs fade in animation with delay for each item in recycler view
     */
    private fun playRecycleViewItemsAnimation() {
        // Waits for the next pre-draw so the grid children are laid out; the listener removes
        // itself first, so the item animation runs only once.
        recyclerView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    var delay = 0L
                    // Staggered per child: delays of 0, 150, 300 ms and so on, each lasting 250
                    // ms, rising from 48 dp below (100 px if there is no context) with an
                    // overshoot.
                    for (i in 0..recyclerView.childCount - 1) {
                        val child = recyclerView.getChildAt(i)
                        val alpha = ObjectAnimator.ofFloat(child, View.ALPHA, child.alpha, 1f)
                        val translation = ObjectAnimator.ofFloat(
                            child,
                            View.TRANSLATION_Y,
                            context?.dip(48)?.toFloat() ?: 100.0f,
                            0.0f
                        )
                        translation.interpolator = OvershootInterpolator(3f)
                        val set = AnimatorSet()
                        set.playTogether(alpha, translation)
                        set.setDuration(250).startDelay = delay
                        set.start()
                        delay += 150
                    }
                    // Returning true lets the current frame draw.
                    return true
                }
            }
        )
    }

    override fun onCloseClick(): Boolean = true

    companion object {

        //region Constants

        private const val TOP_ITEM_COUNT = 5

        //endregion
    }
}
