/*
 * Shows one guaranteed-like card and reacts to the user's choice on it. After asking the view
 * model to load, one collector renders each emitted entity: title, a description with one
 * highlighted stretch, the avatar blurred or plain, and the click handlers for unblur, like and
 * skip. Each handler sends a tracking event and then delegates to the view model. A second
 * collector acts on the UI states the view model emits: it closes, opens the premium store or a
 * promo through an activity that is a Router, or reveals the unblurred image. onActions keeps
 * button visibility consistent with the blur state.
 */
package com.peltaza.app.finder.guaranteedlikes

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.finder.guaranteedlikes.entity.GuaranteedLikesEntity
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.glideBlur
import com.peltaza.app.ui.visible
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class GuaranteedLikesFragment : Fragment(R.layout.fragment_guaranteed_likes) {

    /* ViewModel */
    private val viewModel: GuaranteedLikesViewModel by viewModel()
    private val trackService: TrackService by inject()
    private val promoFactory = PromoFactory()

    override fun getEnterTransition(): Any? = Fade(Fade.MODE_IN)

    /**
     * Read by getExitTransition whenever the fragment manager asks for it. OnCloseState sets it
     * before onClose, so a close can skip the fade-out.
     */
    var isEnabledExitTransition: Boolean = true

    override fun getExitTransition(): Any? =
        if (isEnabledExitTransition) {
            Fade(Fade.MODE_OUT)
        } else {
            null
        }

    /* UI */
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var userImageView: ImageView
    private lateinit var unblurButton: Button
    private lateinit var skipActionButton: ImageButton
    private lateinit var likeActionButton: ImageButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Close */
        view.findViewById<View>(R.id.guaranteed_likes_close)
            .onSingleClick { onClose() }

        titleView = view.findViewById(R.id.guaranteed_likes_title)
        descriptionView = view.findViewById(R.id.guaranteed_likes_description)
        userImageView = view.findViewById(R.id.guaranteed_likes_image)
        unblurButton = view.findViewById(R.id.guaranteed_likes_unblur)
        skipActionButton = view.findViewById(R.id.guaranteed_likes_left_action)
        likeActionButton = view.findViewById(R.id.guaranteed_likes_right_action)

        // Called on every view creation, before the collectors start. Results arrive only through
        // the two flows below.
        viewModel.loadGuaranteedLike()

        // collectLatest cancels an unfinished block when a newer entity arrives. The click
        // handlers are installed again for each emission, so they use that entity's ids.
        lifecycleScope.launch {
            viewModel.guaranteedLikeFlow.collectLatest { entity ->
                if (entity == null) return@collectLatest

                /** Track */
                trackService.trackEvent(
                    action = "pageview_premiumLikeGuaranteed",
                    senderId = entity.user?.id
                ).enqueue(TrackingRequestCallback)

                /* Title */
                titleView.text = entity.title

                /* Description */
                // Text between {{ and }} is highlighted with a premium background
                if (entity.description.let { it != null && it.contains("{{") && it.contains("}}") }) {
                    // Example: "Get {{3 likes}} today" gives premiumText "3 likes" and fullText
                    // "Get 3 likes today", so the span covers 4 to 11. With two pairs, as in "a
                    // {{b}} c {{d}}", the text from the first opening to the last closing marker
                    // is used, so the span covers "b c d".
                    val description = entity.description ?: ""
                    // If "}}" comes only before "{{", lastIndexOf is below the start, substring
                    // throws, and the empty result falls back to the raw description.
                    val premiumText = try {
                        description.substring(description.indexOf("{{") + 2, description.lastIndexOf("}}"))
                            .replace("{{", "").replace("}}", "")
                    } catch (t: Throwable) {
                        ""
                    }

                    // A blank stretch between the markers leaves the description shown as is,
                    // braces included.
                    if (premiumText.isEmpty() || premiumText.isBlank()) {
                        descriptionView.text = entity.description
                    } else {
                        val fullText = entity.description?.replace("{{", "")?.replace("}}", "") ?: ""
                        if (fullText.contains(premiumText)) {
                            // The first occurrence is used, so an identical word earlier in the
                            // text would take the highlight instead.
                            val start = fullText.indexOf(premiumText)
                            val end = start + premiumText.length
                            val spannableString = SpannableString(fullText)
                            spannableString.setSpan(
                                GuaranteedLikesPremiumBackgroundSpan(descriptionView.context),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            /* Set */
                            descriptionView.text = spannableString
                        }
                    }
                } else {
                    descriptionView.text = entity.description
                }

                /* Image */
                if (entity.isBlured == true) {
                    userImageView.glideBlur(
                        url = entity.userAvatar(),
                        crossFade = true
                    )
                } else {
                    userImageView.glide(
                        url = entity.userAvatar(),
                        animate = true
                    )
                }

                /** Local variables */
                val eventId = entity.eventId ?: 0L
                val senderId = entity.user?.id ?: 0L
                val userAvatar = entity.userAvatar()

                // A missing blur flag counts as blurred here, so only the unblur button shows. No
                // transition is used, because this is the initial layout for the entity.
                onActions(
                    isBlured = entity.isBlured ?: true,
                    animate = false
                )

                /* Unblur Action */
                unblurButton.onSingleClick {
                    trackService.trackEvent(
                        action = "click_premiumLikeGuaranteed_unblur",
                        senderId = senderId
                    ).enqueue(TrackingRequestCallback)

                    // The revealed image does not load here. It comes back as an OnUnblur state
                    // handled by the second collector.
                    viewModel.unBlurUser(
                        eventId = eventId,
                        unBlurUrl = userAvatar
                    )
                }

                val user = entity.user

                /* Like Action */
                likeActionButton.onSingleClick {
                    // With no user on the entity, the like button only closes the screen.
                    if (user != null) {
                        /** Track */
                        trackService.trackEvent(
                            action = "click_premiumLikeGuaranteed_like",
                            senderId = user.id
                        ).enqueue(TrackingRequestCallback)

                        /** Like */
                        viewModel.likeUser(
                            guaranteedLikeUserEntity = user,
                            pageView = "pageview_premiumLikeGuaranteed"
                        )
                    } else {
                        /* Close screen */
                        onClose()
                    }
                }

                /* Skip Action */
                skipActionButton.onSingleClick {
                    trackService.trackEvent(
                        action = "click_premiumLikeGuaranteed_skip",
                        senderId = senderId
                    ).enqueue(TrackingRequestCallback)

                    /** Skip */
                    viewModel.skipUser(
                        userId = senderId,
                        pageView = "pageview_premiumLikeGuaranteed"
                    )
                }
            }
        }

        /** Actions */
        lifecycleScope.launch {
            viewModel.guaranteedLikeUiStateFlow.collectLatest { guaranteedLikeUiState ->
                if (guaranteedLikeUiState == null) return@collectLatest

                when (guaranteedLikeUiState) {
                    is GuaranteedLikesUiState.OnCloseState -> {
                        // A null flag keeps the fade-out.
                        isEnabledExitTransition = guaranteedLikeUiState.isEnabledExitTransition ?: true
                        onClose()
                    }
                    is GuaranteedLikesUiState.ShowPremiumStore -> {
                        (activity as? Router)?.let { router ->
                            promoFactory.showPremiumStore(
                                router = router,
                                pageView = "pageview_premiumLikeGuaranteed",
                                purchaseContext = guaranteedLikeUiState.purchaseContext
                            )
                        }
                    }
                    is GuaranteedLikesUiState.OpenPromo -> {
                        (activity as? Router)?.let { router ->
                            promoFactory.showPromo(
                                router = router,
                                pageViewContext = "pageview_premiumLikeGuaranteed",
                                promoOffer = guaranteedLikeUiState.promo,
                                purchaseContext = guaranteedLikeUiState.subscriptionContext,
                                onTrialListener = guaranteedLikeUiState.promoListener
                            )
                        }
                    }
                    is GuaranteedLikesUiState.OnUnblur -> {
                        // The buttons switch with a 150 ms transition first, then the plain image
                        // replaces the blurred one.
                        val unBlurUrl = guaranteedLikeUiState.unBlurUrl
                        // animate actions
                        onActions(
                            isBlured = false,
                            animate = true
                        )
                        // show the unblurred image
                        userImageView.glide(
                            url = unBlurUrl, animate = true
                        )
                    }
                }
            }
        }

        // The callback is bound to the view lifecycle. It disables itself before closing, so later
        // back presses go to other handlers instead of calling onClose again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            isEnabled = false
            onClose()
        }
    }

    private fun onClose() {
        // A destroyed fragment manager cannot commit transactions, so closing falls back to the
        // activity's back press.
        if (parentFragmentManager.isDestroyed) {
            activity?.onBackPressed()
        } else {
            parentFragmentManager.beginTransaction()
                .apply {
                    remove(this@GuaranteedLikesFragment)
                }
                .commitAllowingStateLoss()
        }
    }

    private fun onActions(
        isBlured: Boolean,
        animate: Boolean
    ) {
        // Start Transition
        (view as? ViewGroup)?.takeIf { animate }?.let { view ->
            TransitionManager.beginDelayedTransition(
                view,
                AutoTransition().apply {
                    duration = 150
                }
            )
        }
        // blurred / original
        if (isBlured) {
            // A blurred card offers only the unblur button. A clear card offers only skip and
            // like.
            unblurButton.visible()
            skipActionButton.gone()
            likeActionButton.gone()
        } else {
            unblurButton.gone()
            skipActionButton.visible()
            likeActionButton.visible()
        }
    }

    /**
     * Declared inside the fragment, so this extension is usable only here. It prefers urlO, then
     * imagePlease(), and returns an empty string when there is no user or avatar.
     */
    fun GuaranteedLikesEntity.userAvatar(): String {
        return user?.avatar?.urlO ?: user?.avatar?.imagePlease() ?: ""
    }
}
