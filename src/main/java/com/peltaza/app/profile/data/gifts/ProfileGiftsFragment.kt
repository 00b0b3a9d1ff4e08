/*
 * Gifts screen opened from a user profile. Its arguments carry the recipient and the gift source
 * name, which are read lazily on first use and passed to the bundles helper, the tracking calls
 * and the info sheet. The view model comes from profileGiftsViewModel. Send tracking adds the gift
 * name as JSON together with the source context. Sending a gift here does not close the screen
 * unless a subclass overrides canCloseOnSend.
 */
package com.peltaza.app.profile.data.gifts

import androidx.core.os.bundleOf

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderHelper
import com.peltaza.app.gifts.ui.fragments.GiftsScreenFragment
import com.peltaza.app.gifts.ui.fragments.ProfileGiftPromoBottomSheet

open class ProfileGiftsFragment : GiftsScreenFragment() {
    companion object {
        private const val ARG_USER = ".user"
        private const val ARG_SOURCE = ".sourceArg"

        @JvmStatic
        fun newInstance(user: SimpleUser, source: StreamGiftSource) = ProfileGiftsFragment().apply {
            arguments = bundleOf(
                ARG_USER to user,
                ARG_SOURCE to source.name
            )
        }
    }

    private val user: SimpleUser by lazy {
        // Without arguments the user falls back to a placeholder with id -1, which userId then
        // reports.
        arguments?.getParcelable(ARG_USER) ?: SimpleUser(-1L, "", "", Gender.NONE, false)
    }
    override val userId: Long get() = user.id
    override val giftsViewModel: GiftsViewModel by profileGiftsViewModel()
    override val source: StreamGiftSource by lazy {
        val sourceStr = arguments?.getString(ARG_SOURCE)
        // A missing or blank name defaults to PROFILE. A non-blank name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        if (sourceStr.isNullOrBlank()) StreamGiftSource.PROFILE else StreamGiftSource.valueOf(
            sourceStr
        )
    }
    /**
     * This is lazy so that it receives the user and source already resolved from the arguments.
     */
    override val bundlesHolderHelper: BundlesHolderHelper by lazy {
        ProfileBundlesHolderHelper(user, source)
    }

    override val canCloseOnSend: Boolean get() = false

    override fun contextForBundles() = source.trackContext

    override fun onInfoBtnClick() {
        ProfileGiftPromoBottomSheet().also { it.source = source }
            .show(childFragmentManager, "ProfileGiftPromoBottomSheet")
    }

    override fun trackSendGift(gift: StreamGift) {
        // This uses the same key scheme as the continue event, so key k gives "click_k_send", with
        // a JSON map holding the gift name.
        trackService.trackEventAndCtx(
            "click_${config.bundleSource.trackKey()}_send",
            mapOf("gift" to gift.name).toJson(),
            source.trackContext
        ).enqueue(TrackingRequestCallback)
    }
}
