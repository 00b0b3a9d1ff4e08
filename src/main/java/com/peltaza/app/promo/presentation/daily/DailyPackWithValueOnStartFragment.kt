/*
 * Shows a daily pack screen that stays invisible for 2.5 seconds and then opens with a circular
 * reveal from its centre. When that reveal ends, RecyclerViewFocusAction adds a one-shot pre-draw
 * listener that staggers the feature items in and slides the stat card up. Feature items come from
 * the mapped model and fill a grid of at most five columns. When the pack has view counts, the
 * stat card starts transparent, the avatar loads in the background, and ProgressBarWidthRunnable
 * narrows the basic users bar after layout. The collect button sends the collect request and plays
 * the reveal in reverse toward the button, then notifies the listener and clears the router stack.
 */
package com.peltaza.app.promo.presentation.daily

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.promo.data.daily.DailyPack
import com.peltaza.app.promo.domain.pack.mapToModel
import com.peltaza.app.promo.presentation.daily.adapter.DailyPackFeatureAdapter
import com.peltaza.app.promo.presentation.daily.util.DailyPackAnalytics
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.AppInterpolators
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import kotlin.math.max
import kotlin.math.min

class DailyPackWithValueOnStartFragment : BatyaFragment() {

    companion object {

        private const val ARG_TAG_DAILY_PACK = "ARG_TAG_DAILY_PACK"
    }

    /**
     * Implemented by the host. onCollect runs only after the hide reveal has finished, just before
     * the router stack is cleared.
     */
    interface Listener {
        fun onCollect()
    }

    private val ownerUserRepository: OwnerUserRepository by inject()
    private val apiService: ApiService by inject()
    private val analytics: DailyPackAnalytics by inject()

    /**
     * Read once from the fragment arguments. It is null when there are no arguments or no
     * parcelable under the key, so every later use goes through safe calls.
     */
    val dailyPack by lazy { arguments?.getParcelable<DailyPack>(ARG_TAG_DAILY_PACK) }
    /**
     * Mapped once on first access. Its trackingKey and listItems feed both analytics calls and the
     * feature grid.
     */
    val model by lazy { dailyPack.mapToModel() }
    private val featureAdapter = DailyPackFeatureAdapter()
    private var maxValueForFormatToKilo: Long = 100_000

    /**
     * The helper classes read these public view fields through the fragment, so they must be bound
     * in onViewCreated before those helpers run.
     */
    var tvDescription: TextView? = null
    var ivLogo: ImageView? = null
    var recyclerView: RecyclerView? = null
    var cardViewStat: CardView? = null
    var caiv: CircleImageView? = null
    var tvYouViews: TextView? = null
    var progressBarYouViews: ProgressBar? = null
    var progressBarBasicUsersViews: ProgressBar? = null
    var tvBasicUsersViews: TextView? = null
    var btnCollect: Button? = null
    /**
     * Set by the caller. If it is null, the collect click skips the callback but still clears the
     * router stack.
     */
    var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_pack_with_value_on_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The show counts come from the optional value block and are passed as null when the pack
        // has none.
        analytics.trackDailyPackOnStartPageView(
            screenType = model?.trackingKey,
            features = model?.listItems ?: emptyList(),
            shows = dailyPack?.dailyPackValue?.meShowsCount,
            basic = dailyPack?.dailyPackValue?.baseUserShowsCount)

        ivLogo = view.findViewById(R.id.ivLogo)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        cardViewStat = view.findViewById(R.id.cardViewStat)
        caiv = view.findViewById(R.id.caiv)
        tvYouViews = view.findViewById(R.id.tvYouViews)
        progressBarYouViews = view.findViewById(R.id.progressBarYouViews)
        progressBarBasicUsersViews = view.findViewById(R.id.progressBarBasicUsersViews)
        tvBasicUsersViews = view.findViewById(R.id.tvBasicUsersViews)
        tvDescription = view.findViewById(R.id.tvDescription)
        btnCollect = view.findViewById(R.id.btnCollect)

        recyclerView?.apply {
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
            adapter = featureAdapter
        }
        featureAdapter.submitList(model?.listItems)

        // The item count is capped at five and never falls below one: 3 items give 3 columns, 8
        // give 5, and an empty or null list gives 1.
        val spanCount = min(model?.listItems?.size ?: 1, 5).takeIf { it > 0 } ?: 1
        val gridLayoutManager = WrapContentGridLayoutManager(context, spanCount)
        recyclerView?.layoutManager = gridLayoutManager

        btnCollect?.onSingleClick { clickedView ->
            analytics.trackClickTake(
                screenType = model?.trackingKey,
                features = model?.listItems ?: emptyList(),
            )
            // Centre of the button from its x/y position plus half its size; for example, x 100
            // and width 200 give 200. The hide reveal closes toward this point.
            val centerX = clickedView.x.toInt() + clickedView.width / 2
            val centerY = clickedView.y.toInt() + clickedView.height / 2

            // The request is enqueued asynchronously, so the hide animation starts without waiting
            // for the response.
            apiService.collectDailyPack().enqueue(TrackingRequestCallback)

            playRevealAnimation(centerX, centerY, false) {
                listener?.onCollect()
                (activity as? Router)?.clearStackFragment()
            }
        }

        // On short screens the logo is set gone in a runnable posted to the view's queue.
        if (context?.isLowScreenHeight() == true) {
            view.post {
                ivLogo?.gone()
            }
        }

        val dailyPackValue = dailyPack?.dailyPackValue
        if (dailyPackValue != null) {
            context?.run {
                // This 8dp value is passed on as the minimum width of the basic users bar, not
                // used as a margin.
                val bottomMargin = dpToPx(8f)
                // Kept transparent until RecycleViewItemsPreDrawListener fades it in after the
                // show reveal.
                cardViewStat?.alpha = 0f
                // Posted so the progress bars have their laid-out widths when the fraction is
                // applied.
                this@DailyPackWithValueOnStartFragment.view?.post {
                    setupDailyPackValueInfo(dailyPackValue, bottomMargin, this)
                }
            }
        }

        // Hidden now; the show reveal's onAnimationStart makes it visible again after the 2500 ms
        // delay.
        view.invisible()
        view.postDelayed({
            playRevealAnimation(view.width / 2, view.height / 2, true, RecyclerViewFocusAction(this, view))
        }, 2500L)
    }

    /**
     * Radius is 1.1 times the larger side, so a 1080x1920 view gives 2112 and a circle from the
     * centre covers every corner. Showing grows from 0 over 550 ms. Hiding shrinks to 0 over 300
     * ms and sets the view gone after onFinishAnimation. If the fragment has no view, nothing
     * animates and the callback never runs.
     */
    fun playRevealAnimation(centerX: Int, centerY: Int, isShow: Boolean, onFinishAnimation: () -> Unit) {
        val rootView = view ?: return
        val maxRadius = max(rootView?.width ?: 0, rootView?.height ?: 0)
        val radius = maxRadius * 1.1
        val startRadius = if (isShow) 0f else radius.toFloat()
        val endRadius = if (isShow) radius.toFloat() else 0f
        val duration = if (isShow) 550L else 300L
        val interpolator = if (isShow) AppInterpolators.revealShowInterpolator
        else AppInterpolators.revealHideInterpolator

        val anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius).apply {
            setDuration(duration)
            setInterpolator(interpolator)
            addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    onFinishAnimation()
                    // The root is set gone only on hide, after the callback has run.
                    if (!isShow) view?.gone()
                }

                override fun onAnimationStart(animation: Animator) {
                    view?.visible()
                }
            })
        }
        anim.start()
    }

    override fun onCloseClick(): Boolean = true

    // Loads the user avatar and narrows the basic users bar relative to the user's own views.
    private fun setupDailyPackValueInfo(dailyPackValue: DailyPack.DailyPackValue, minWidth: Int, ctx: Context) {
        // Launched in the view lifecycle scope, so the avatar load is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            loadDailyPackImage(ctx)
        }
        val meShowsCount = dailyPackValue.meShowsCount ?: 0L
        val baseUserShowsCount = dailyPackValue.baseUserShowsCount ?: 0L
        // Basic users' shows divided by the user's own: 50 against 200 gives 0.25. With no own
        // shows the fraction is 1 and the bar keeps its width.
        val widthFraction = if (meShowsCount > 0L) baseUserShowsCount.toFloat() / meShowsCount else 1f
        progressBarBasicUsersViews?.post(ProgressBarWidthRunnable(this, widthFraction, minWidth))
    }

    private suspend fun loadDailyPackImage(context: Context) {
        // The owner lookup runs on the IO dispatcher; Glide and the border styling then run back
        // on the coroutine's original dispatcher.
        val image = withContext(IO) {
            ownerUserRepository.loadAsSimpleUser()?.image
        }
        caiv?.apply {
            Glide.with(context)
                .asBitmap()
                .load(image)
                .into(this)

            setBackgroundResource(R.drawable.bg_me_hearts_oval)
            setBorderColor(Color.WHITE)
            setBorderWidth(3)
            setPadding(4, 4, 4, 4)
        }
    }
}
