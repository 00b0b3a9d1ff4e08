/*
 * Applies each LiveTalk config update on the streamer screen by forwarding it to the talk binder
 * and action, then showing or hiding the talk button. Challenges are toggled opposite to talk, and
 * the handler decides whether the versus invite appears. A null or unavailable config hides the
 * talk UI.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.entity.StreamInfo
import timber.log.Timber

internal class LiveTalkConfigHandler(
    private val fragment: StreamHostFragment,
) : suspend (StreamInfo.LiveTalkConfig?) -> Unit {

    override suspend fun invoke(config: StreamInfo.LiveTalkConfig?) {
        with(fragment) {
            Timber.d("LiveTalk config $config")
            Timber.d("liveTalkConfigChanged() called with: config = $config")
            // The binder and action are nullable, so the update is skipped for whichever one is
            // absent.
            liveTalkBinder?.liveTalkConfigChanged(config)
            liveTalkAction?.liveTalkConfig = config
            if (config != null && config.available) {
                viewModel.trackingHelper.trackPageView(pageView + "Talks")
                actionLiveTalk.visibility = View.VISIBLE
                actionLiveTalk.isSelected = config.enabled
                actionLiveTalk.setActionActivated(config.enabled)
                // Challenges and an enabled talk exclude each other, so enabled=true disables the
                // challenges action.
                actionChallenges.setActionEnabled(!config.enabled)

                if (!config.enabled) {
                    val prefs = StreamPrefs.sharedPreferences
                    // The invite shows only when the saved flag is on and neither versus nor a
                    // live challenge is running; for example, the flag being true while versus is
                    // active still hides it.
                    if (prefs.getBoolean("versusInviteEnabled", false) &&
                        !viewModel.versusInteractor.isVersusActive &&
                        !liveChallengeViewModel.isLiveChallengeActive
                    ) {
                        versusInviteBinder?.show()
                    } else {
                        versusInviteBinder?.hide()
                    }
                } else {
                    versusInviteBinder?.hide()
                }
            } else {
                liveTalkBinder?.hideContent()
                actionLiveTalk.visibility = View.GONE
                // Talk that was running has stopped, so the challenges it disabled come back.
                if (actionLiveTalk.isActionActivated()) actionChallenges.setActionEnabled(true)
            }
        }
    }
}
