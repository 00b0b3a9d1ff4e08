/*
 * Shows a bottom-sheet promo that previews up to four blurred avatars from a HiddenLikesPromo and
 * leads either to a purchase promo or straight to the incoming likes screen. onViewCreated reads
 * the promo from the arguments, binds the views, and picks an avatar layout from the avatar count.
 * The reveal button opens IncomingLikesFragment when userIsVip or skipPromo is true. Otherwise it
 * hides the sheet and opens a promo through PromoFactory, whose listener opens incoming likes on
 * success and shows the sheet again on failure or cancel. Subclasses supply the four tracking
 * hooks and skipPromo.
 */
package com.peltaza.app.promo.presentation.hidden_likes

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.data.hidden_likes.HiddenLikesPromo
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

abstract class BaseHiddenLikesPromoFragment : BaseBottomSheetDialog() {

    val glide: RequestManager by lazy { Glide.with(this) }
    val promoFactory = PromoFactory()
    val trackService by inject<TrackService>()
    val ownerSettings by inject<OwnerSettings>()
    /**
     * Set by a coroutine started in onViewCreated, so it stays false until that read completes and
     * an early reveal tap takes the promo path.
     */
    var userIsVip = false

    lateinit var titleView: TextView
    lateinit var descriptionView: TextView
    lateinit var firstAvatar: ImageView
    lateinit var overFirstAvatar: ImageView
    lateinit var secondAvatar: ImageView
    lateinit var thirdAvatar: ImageView
    lateinit var lastAvatarBlock: ViewGroup
    lateinit var lastAvatar: ImageView
    lateinit var revealButton: Button
    lateinit var laterButton: Button

    /**
     * Assigned in onViewCreated before any avatar loader or showIncomingLikes runs; those methods
     * read it unchecked, so calling them earlier throws.
     */
    lateinit var hiddenLikesPromo: HiddenLikesPromo

    abstract fun trackShowEvent()
    abstract fun trackPositiveClickEvent()
    abstract fun trackNegativeClickEvent()
    abstract fun trackDismissEvent()
    abstract val skipPromo: Boolean

    override fun createContentView(): View {
        return layoutInflater.inflate(R.layout.fragment_hidden_likes_promo, null, false)
    }

    /**
     * Returns null when position is past the end of the list, for example position 3 with three
     * avatars, and each loader then returns without making its view visible.
     */
    fun getAvatarAtPosition(position: Int, avatars: List<AvatarResponse>): String? {
        return avatars.getOrNull(position)?.imagePlease()
    }

    fun loadAsSimpleAvatar(view: ImageView, position: Int) {
        val avatarUrl = getAvatarAtPosition(position, hiddenLikesPromo.avatars) ?: return

        view.visible()
        view.loadImageOrBlur(glide, avatarUrl, blur = true)
    }

    /**
     * The overlay drawable and start margin depend on whether this avatar stands alone: 1 dp with
     * the single-avatar overlay, or 3 dp with the first-of-several overlay.
     */
    fun loadFirstAvatar(singleAvatar: Boolean) {
        val avatarUrl = getAvatarAtPosition(0, hiddenLikesPromo.avatars) ?: return

        firstAvatar.visible()
        overFirstAvatar.visible()
        firstAvatar.loadImageOrBlur(glide, avatarUrl, blur = true)

        if (singleAvatar) {
            updateFirstAvatarStartMargin(1f)
            overFirstAvatar.setImageResource(R.drawable.ic_hidden_likes_single_avatar_v2)
        } else {
            updateFirstAvatarStartMargin(3f)
            overFirstAvatar.setImageResource(R.drawable.ic_hidden_likes_first_avatar)
        }
    }

    /**
     * Fills the trailing block, which callers give the last index of the avatar list; the block is
     * shown only when a URL exists at that index.
     */
    fun loadLastAvatar(position: Int) {
        val avatarUrl = getAvatarAtPosition(position, hiddenLikesPromo.avatars) ?: return

        lastAvatarBlock.visible()
        lastAvatar.loadImageOrBlur(glide, avatarUrl, blur = true)
    }

    /**
     * The subclass dismiss tracking runs before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        trackDismissEvent()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing promo is logged and the sheet closes at once, before show tracking or any view
        // lookup.
        val promo = arguments?.getParcelable<HiddenLikesPromo>("hidden_likes_promo")

        if (promo == null) {
            AnalyticsLogger.logException(NullPointerException("Unblur hidden likes promo is empty"))
            dismissAllowingStateLoss()
            return
        }

        hiddenLikesPromo = promo
        trackShowEvent()

        // Only the first value the flow emits is used; an empty flow leaves the user treated as
        // non-VIP.
        lifecycleScope.launch(IO) {
            userIsVip = ownerSettings.isVipFlow().firstOrNull() ?: false
        }

        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)

        firstAvatar = view.findViewById(R.id.first_avatar)
        overFirstAvatar = view.findViewById(R.id.over_first)

        secondAvatar = view.findViewById(R.id.second_avatar)
        // A null outline provider removes outline-based clipping and shadow for the second and
        // third avatars.
        secondAvatar.outlineProvider = null

        thirdAvatar = view.findViewById(R.id.third_avatar)
        thirdAvatar.outlineProvider = null

        lastAvatarBlock = view.findViewById(R.id.last_avatar_block)
        lastAvatar = view.findViewById(R.id.last_avatar)

        revealButton = view.findViewById(R.id.reveal)
        laterButton = view.findViewById(R.id.later)

        titleView.text = hiddenLikesPromo.title
        descriptionView.text = hiddenLikesPromo.description

        // Success navigates to incoming likes; a failed purchase or a cancel shows again the sheet
        // that was hidden at the reveal click.
        val trialListener = object : OnTrialListenerImpl() {
            override fun onSuccessSubscribe(subscribed: Boolean) {
                showIncomingLikes()
            }

            override fun onFailedPurchase(response: ErrorResponse) {
                dialog?.show()
            }

            override fun onCancelClick() {
                dialog?.show()
            }
        }

        // With three avatars, for example, index 0 goes to the first slot with its overlay, index
        // 1 to the second, the third is hidden, and index 2 fills the last block. A count of zero
        // or above four matches no branch, so this code neither loads nor hides any avatar view.
        when (hiddenLikesPromo.avatars.size) {
            1 -> {
                loadFirstAvatar(singleAvatar = true)

                secondAvatar.gone()
                thirdAvatar.gone()
                lastAvatarBlock.gone()
            }

            2 -> {
                loadFirstAvatar(singleAvatar = false)

                secondAvatar.gone()
                thirdAvatar.gone()
                loadLastAvatar(position = 1)
            }

            3 -> {
                loadFirstAvatar(singleAvatar = false)
                loadAsSimpleAvatar(secondAvatar, position = 1)

                thirdAvatar.gone()
                loadLastAvatar(position = 2)
            }

            4 -> {
                loadFirstAvatar(singleAvatar = false)
                loadAsSimpleAvatar(secondAvatar, position = 1)
                loadAsSimpleAvatar(thirdAvatar, position = 2)
                loadLastAvatar(position = 3)
            }
        }

        revealButton.onSingleClick {
            trackPositiveClickEvent()

            // Without a Router host the click only records the tracking event.
            val router = activity as? Router ?: return@onSingleClick

            if (userIsVip || skipPromo) {
                showIncomingLikes()
            } else {
                // The sheet is hidden rather than dismissed, so the trial listener can show it
                // again.
                dialog?.hide()
                promoFactory.showPromo(router, 63, "pageview_popover_newLikes", null, trialListener)
            }
        }

        laterButton.onSingleClick {
            trackNegativeClickEvent()
            dismissAllowingStateLoss()
        }
    }

    fun showIncomingLikes() {
        val router = activity as? Router ?: return

        // A likes count of -1 is passed on as 0; any other value is passed as a Long.
        val likeCount = when {
            hiddenLikesPromo.likesCount() != -1 -> hiddenLikesPromo.likesCount().toLong()
            else -> 0L
        }

        // The incoming likes screen is stacked with a bottom enter and exit animation, and the
        // sheet is dismissed only afterward.
        router.stackFragmentWithCustomAnimation(
            IncomingLikesFragment().apply {
                arguments = Bundle().apply {
                    putLong("like_count", likeCount)
                }
            },
            CustomFragmentAnimation.Builder()
                .setEnterAnim(R.anim.enter_from_bottom_300)
                .setPopExitAnim(R.anim.exit_to_bottom_300)
                .build(),
        )

        dismissAllowingStateLoss()
    }

    /**
     * Returns early when the fragment has no context. Only FrameLayout params get the new start
     * margin; any other params are reassigned unchanged, and reassigning requests a new layout
     * pass.
     */
    fun updateFirstAvatarStartMargin(sizeInDp: Float) {
        val context = context ?: return

        val params = firstAvatar.layoutParams
        if (params is FrameLayout.LayoutParams) {
            params.setMargins(context.dpToPx(sizeInDp), 0, 0, 0)
        }
        firstAvatar.layoutParams = params
    }
}
