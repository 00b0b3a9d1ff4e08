package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import android.widget.Toast
import androidx.lifecycle.Observer
import com.mad.carousel.LuckyItem
import com.mad.carousel.LuckyWheelView
import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.payment.dialog.BillingLoaderDialog
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.settings.RouletteSettingsConfirmationFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

/**
 * Draws each roulette state on the fragment: the wheel with its spin button, the spin itself, the
 * won sector with its claim and respin buttons, and the gift progress after a claim.
 */
internal fun RouletteViewModel.render(fragment: RouletteFragment) = Observer<RouletteViewModel.State?> { state ->
    with(fragment) {
        when (state) {
            is RouletteViewModel.State.ShowRoulette -> {
                val roulette = state.roulette
                progressBar.gone()
                prizeView.gone()
                btnClaim.gone()
                btnRespin.gone()
                vgRouletteContainer.visible()
                luckyWheelView.setData(roulette.sectors.orEmpty().map {
                    LuckyItem(it.buttonTitle?.firstLine.orEmpty(), it.description, EndlessFeatures.getFeatureIcon(it.feature), 0)
                })
                luckyWheelView.animate().alpha(1f).setDuration(300L).start()
                // A multiplier above 1 is shown over the title, e.g. factorX 3 shows "x3".
                val factorX = roulette.factorX
                if (factorX != null && factorX > 1) {
                    tvTitleRewardMultiplier.text = "x$factorX"
                    tvTitleRewardMultiplier.visible()
                } else {
                    HideTitleRewardMultiplier(fragment)()
                }
                roulette.progress?.let { prepareGiftViews(it, null) }
                btnSpin.visible()
                btnSpin.onSingleClick(SpinClickListener(fragment))
                btnWatchVideo.gone()
            }
            is RouletteViewModel.State.RunRoulette -> {
                btnSpin.gone()
                btnWatchVideo.gone()
                vgSwitchContainer.gone()
                // The wheel turns five times, stops with the winning sector under the pointer and
                // then reports it.
                luckyWheelView.animate()
                    .rotation(luckyWheelView.rotationFor(state.winnerPosition, 5))
                    .setDuration(3000L)
                    .withEndAction {
                        luckyWheelView.mState = LuckyWheelView.STATE_FINISHED
                        LuckyRoundItemSelected(state.winnerPosition)
                    }
                    .start()
            }
            is RouletteViewModel.State.ShowItemSelected -> {
                val winner = state.winnerItem
                HideTitle(fragment)()
                ivPrizeIcon.setImageResource(EndlessFeatures.getFeatureIcon(winner.feature))
                tvPrizeName.text = winner.buttonTitle?.firstLine
                tvPrizeDescription.text = winner.description
                prizeView.visible()
                // A subscription sector names its own claim button; any other sector claims.
                btnClaim.appearance = if (winner.type == "subscribe") {
                    RouletteSectorAppearance(winner)
                } else {
                    ClaimButtonAppearance(requireContext())
                }
                btnClaim.visible()
                if (state.roulette.reSpin != null) {
                    btnRespin.visible()
                    btnRespin.onSingleClick(ReSpinClickListener(fragment))
                } else {
                    HideRespinButton(fragment)()
                }
                if (state.showWatchRewardButton) {
                    btnWatchVideo.visible()
                    btnWatchVideo.onSingleClick(WatchVideoClickListener(fragment))
                } else {
                    btnWatchVideo.gone()
                }
            }
            is RouletteViewModel.State.ShowGift -> {
                val roulette = state.roulette
                HideRouletteContainer(fragment)()
                HideClaimButton(fragment)()
                HideRespinButtonAgain(fragment)()
                prizeView.gone()
                btnWatchVideo.gone()
                vgSwitchContainer.gone()
                val progress = roulette.progress.orEmpty()
                prepareGiftViews(progress, roulette.nowTakenGift)
                playShowAnimation(progress, roulette.nextProgress, roulette.nowTakenGift)
                btnGotIt.visible()
            }
            is RouletteViewModel.State.ResetRoulette -> {
                progressBar.visible()
                luckyWheelView.alpha = 0f
                luckyWheelView.rotation = 0f
                luckyWheelView.mState = LuckyWheelView.STATE_IDLE
                prizeView.gone()
                btnClaim.gone()
                btnRespin.gone()
                btnWatchVideo.gone()
                vgSwitchContainer.visible()
            }
            null -> Unit
        }
    }
}

/**
 * The roulette's one-off events: toasts, closing, purchases, the show-on-start switch and the
 * rewarded video icon.
 */
internal fun RouletteViewModel.handle(fragment: RouletteFragment) = Observer<RouletteViewModel.Event?> { event ->
    Timber.tag("ScreenQueue").i("handleEvent() called with: event = $event")
    when (event) {
        is RouletteViewModel.Event.ShowToast -> {
            val context = fragment.context
            if (context != null) {
                Toast.makeText(context, event.text, Toast.LENGTH_LONG).show()
            }
        }
        is RouletteViewModel.Event.CloseRoulette -> {
            // The listener is told first, then the fragment removes itself. State loss is allowed
            // so that closing still works after the state has been saved.
            fragment.listener?.onClose()
            fragment.parentFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        is RouletteViewModel.Event.BuyPurchase -> {
            // Purchases are routed only when the hosting activity implements Router.
            val router = fragment.activity as? Router
            router?.buyPurchase(event.purchaseContext, event.ownerId, event.sku, event.listener)
        }
        is RouletteViewModel.Event.BuySubscription -> {
            val router = fragment.activity as? Router
            router?.buySubscribe(event.purchaseContext, event.ownerId, event.sku, event.listener)
        }
        is RouletteViewModel.Event.ShowSettingConfirmationDialog -> {
            // The listener wraps the roulette fragment, so the confirmation dialog reports back
            // to it.
            val confirmationFragment = RouletteSettingsConfirmationFragment()
            confirmationFragment.listener = SettingsConfirmationListener(fragment)
            confirmationFragment.show(fragment.childFragmentManager, "RouletteSettingsConfirmationFragment")
        }
        is RouletteViewModel.Event.UpdateSwitchState -> {
            fragment.switcher.isChecked = event.isChecked
        }
        is RouletteViewModel.Event.LoadRewardedVideo -> Unit
        is RouletteViewModel.Event.LoadWithCallback -> {
            // The loader dialog is shown only while the fragment has an activity.
            if (fragment.activity != null) {
                val delegate = BillingLoaderDialog.Delegate()
                delegate.styles = BillingLoaderDialog.Styles(0, 0)
                delegate.showDialog(fragment.activity)
            }
        }
        is RouletteViewModel.Event.ShowRewardedVideo -> Unit
        is RouletteViewModel.Event.ShowRouletteRewardIcon -> {
            // The description text and the wheel's reward icon both follow event.show.
            fragment.tvRouletteDescription.text = if (event.show) {
                fragment.getString(R.string.daily_reward_video_reward_roulette_description)
            } else {
                fragment.getString(R.string.daily_reward_roulette_description)
            }
            fragment.luckyWheelView.setSpinRewardIcon(event.show)
        }
        null -> Unit
    }
}
