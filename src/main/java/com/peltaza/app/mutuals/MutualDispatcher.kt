/*
 * Receives broadcasts that carry a MutualDTO under the "mtl" extra, ignores one equal to the last
 * it handled, and turns each new mutual into an in-app notification JSON passed to
 * InAppNotificationCenter. Its other path picks a full-screen or card dialog fragment by
 * mutualScreenType and adds it to the router's contentStack through showFragment.
 * CountersRepository and InAppNotificationCenter are injected by Koin, and lastMutual is the only
 * state kept between broadcasts. The receiver gets nothing until it is registered for the matching
 * action, such as MutualIntentFilter.
 */
package com.peltaza.app.mutuals

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.main.MainActivity
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.presentation.cardscreen.CardMutualDialogFragment
import com.peltaza.app.mutuals.presentation.fullscreen.FullScreenMutualDialogFragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class MutualDispatcher(
    val mainRouter: MainRouter,
    localMatchLogic: FunnelResponse.LocalMatchLogic?,
    val mutualScreenType: FunnelResponse.MutualScreen?,
    mutualWithCard: Boolean?
) : BroadcastReceiver(), KoinComponent {

    private val countersRepository: CountersRepository by inject()
    private val inAppNotificationCenter: InAppNotificationCenter by inject()
    /**
     * Compared with data class equality, so a later broadcast whose type, text, user and sound all
     * match is dropped; setting it back to null lets an equal mutual through again.
     */
    var lastMutual: MutualDTO? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if (!intent.hasExtra("mtl")) return
        // The extra is rebuilt through MutualDTO.CREATOR; a null result ends handling without
        // touching lastMutual.
        val mutual: MutualDTO = intent.getParcelableExtra("mtl") ?: return

        if (lastMutual == mutual) {
            Timber.tag("Mutual").d("onReceive MUTUAL the same")
            return
        } else {
            lastMutual = mutual
        }
        // The logic given to the constructor is not used; mutuals always go the in-app way.
        val localMatchLogic = FunnelResponse.LocalMatchLogic.INAPP
        when (localMatchLogic) {
            FunnelResponse.LocalMatchLogic.NOTHING -> if (mainRouter is MainActivity && mainRouter.tab == TabControl.FINDER) {
                showMutualFullscreen(mutual)
            } else {
                // Takes the current server event and posts a copy with localMatches set to 1, or a
                // new CountersResponse holding only that count when no value exists yet.
                countersRepository.serverEvent.value.apply {
                    countersRepository.serverEvent.postValue(
                        this?.copy(localMatches = 1) ?: CountersResponse(localMatches = 1)
                    )
                }
            }

            FunnelResponse.LocalMatchLogic.INAPP -> {
                val notificationCenter = inAppNotificationCenter
                val withUser = mutual.mutualUser
                val jsonObject = runCatching {
                    JSONObject().apply {
                        put("type", "local_mutual_like")
                        put("s", withUser.id)
                        put("n", withUser.name)
                        put("sound", mutual.sound)
                        put(
                            "deeplinkUrl",
                            Uri.parse("peltaza://local/thread?user_id=${withUser.id}&deepLinkType=IN_APP")
                        )
                        put("inappShow", true)
                    }
                }.getOrNull()
                notificationCenter.addJsonObject(jsonObject)
            }

            FunnelResponse.LocalMatchLogic.MATCH_SCREEN -> {
                showMutualFullscreen(mutual)
            }

            else -> showMutualFullscreen(mutual)
        }
    }

    /**
     * Adds the fragment on top of whatever is already in contentStack, tagged with its simple
     * class name. When mainRouter is not a FragmentActivity the transaction is null and every step
     * is skipped. commitAllowingStateLoss avoids the exception a plain commit throws after state
     * is saved, and any other failure is sent to AnalyticsLogger instead of crashing.
     */
    fun showFragment(
        fragment: Fragment,
        animationBundle: CustomFragmentAnimation?
    ) {
        runCatching {
            val ft: FragmentTransaction? = (mainRouter as? FragmentActivity)?.supportFragmentManager?.beginTransaction()
            animationBundle?.let {
                ft?.setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit)
            }
            ft?.add(R.id.contentStack, fragment, fragment.javaClass.simpleName)
            ft?.commitAllowingStateLoss()
        }.onFailure(AnalyticsLogger::logException)
    }

    fun showFullScreenMutualDialog(mutual: MutualDTO) {
        val fullScreenDialogFragment = FullScreenMutualDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("mutual", mutual)
            }
        }
        // Only the enter and pop-exit animations are set: the dialog fades in when shown and fades
        // out when popped.
        showFragment(
            fragment = fullScreenDialogFragment,
            CustomFragmentAnimation.Builder()
                .setEnterAnim(R.anim.fade_in)
                .setPopExitAnim(R.anim.fade_out)
                .build()
        )
    }

    /**
     * Both branches pass the DTO under the same "mutual" argument key. The card is added without
     * animation, and a null or unknown screen type falls back to the full-screen dialog.
     */
    fun showMutualFullscreen(mutual: MutualDTO) {
        when (mutualScreenType) {
            FunnelResponse.MutualScreen.FULLSCREEN -> showFullScreenMutualDialog(mutual)
            FunnelResponse.MutualScreen.CARD -> {
                val cardMutual = CardMutualDialogFragment().withArguments("mutual" to mutual)
                showFragment(fragment = cardMutual, animationBundle = null)
            }

            else -> showFullScreenMutualDialog(mutual)
        }
    }
}
