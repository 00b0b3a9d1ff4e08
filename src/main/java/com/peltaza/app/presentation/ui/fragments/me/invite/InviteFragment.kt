/*
 * Shows the invite-friends screen: it logs a page view, fills the description with a points amount
 * chosen from the owner's gender, wires the back and invite buttons, and starts six looping heart
 * animations. onCreateView inflates the layout and builds the ShareHelper that the invite click
 * relies on, so it must run before onViewCreated, as the fragment lifecycle ensures. The invite
 * click either shares a link that ShareHelper already holds or asks it to generate one and shares
 * the result from its callback.
 */
package com.peltaza.app.presentation.ui.fragments.me.invite

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.branch.ShareHelper
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class InviteFragment : BatyaFragment() {
    /**
     * Set in onCreateView from the view's context; it stays null before that, and
     * onInviteOthersClick does nothing while it is null.
     */
    var shareHelper: ShareHelper? = null

    /**
     * Both services are resolved lazily from Koin on first use, not when the fragment is
     * constructed.
     */
    private val trackService by inject<TrackService>()
    private val ownerSettings by inject<OwnerSettings>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_invite, container, false)

        // initialize branch
        shareHelper = ShareHelper(view.context)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // send track event
        trackService.trackEvent("pageview_inviteFriends").enqueue(TrackingRequestCallback)

        // update text
        val textView = view.findViewById<TextView>(R.id.text)
        // Runs in the fragment's lifecycle scope once the fragment is at least CREATED, so the
        // gender lookup happens off the main setup path and the text is set when it returns.
        lifecycleScope.launchWhenCreated {
            val gender = ownerSettings.getGender()

            // Only Gender.MALE gives 50; any other result gives 100.
            val pointsAmount = if (gender == Gender.MALE) 50 else 100
            // The amount fills the format argument of the string resource, so a male owner sees
            // the text built with 50 and everyone else with 100.
            textView.text = getString(R.string.invite_description_text, pointsAmount)
        }

        // set back
        view.findViewById<View>(R.id.toolbarBtn).setOnClickListener { activity?.finish() }

        // on invite others
        view.findViewById<View>(R.id.btnOthers).setOnClickListener { onInviteOthersClick() }

        // animate
        val heart1Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart1), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        // In parallel the heart rises from 130dp below its layout position to that position, with
        // the dp value converted to pixels for the current display; the equal 1800 ms duration
        // keeps the fade and the rise in step on every repeat.
        val heart1Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart1), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        // playTogether starts both animators at the same moment; this set has no start delay, so
        // heart1 begins at once.
        AnimatorSet().apply { playTogether(heart1Alpha, heart1Move) }.start()

        val heart2Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart2), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val heart2Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart2), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        // The start delays stagger the hearts: heart1 and heart4 at 0 ms, heart6 at 50, heart5 at
        // 100, heart2 at 200 and heart3 at 250, so they do not all pulse in unison.
        AnimatorSet().apply { playTogether(heart2Alpha, heart2Move) }.apply { startDelay = 200 }.start()

        val heart3Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart3), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val heart3Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart3), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        AnimatorSet().apply { playTogether(heart3Alpha, heart3Move) }.apply { startDelay = 250 }.start()

        val heart4Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart4), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val heart4Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart4), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        AnimatorSet().apply { playTogether(heart4Alpha, heart4Move) }.start()

        val heart5Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart5), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val heart5Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart5), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        AnimatorSet().apply { playTogether(heart5Alpha, heart5Move) }.apply { startDelay = 100 }.start()

        val heart6Alpha = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart6), View.ALPHA, 1f, 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val heart6Move = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.heart6), View.TRANSLATION_Y, UiUtils.pxFromDp(requireContext(), 130f).toFloat(), 0f).setDuration(1800).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        AnimatorSet().apply { playTogether(heart6Alpha, heart6Move) }.apply { startDelay = 50 }.start()
    }

    /**
     * Runs in the lifecycle scope so the share work is tied to the fragment's lifetime.
     */
    private fun onInviteOthersClick() {
        lifecycleScope.launch {
            val helper = shareHelper ?: return@launch
            // A URL that ShareHelper already holds is shared directly, without generating a new
            // link.
            val s = helper.inviteUserUrl
            if (s == null) {
                // no cached invite link yet, generate one and share it when ready
                helper.generateBranchInvite { url, _ -> helper.createSharedIntent(url) }
                // Returning here keeps the code below from running with a null URL; in this case
                // the share happens only from the generate callback.
                return@launch
            }
            // Shares the URL that ShareHelper already held.
            helper.createSharedIntent(s)
        }
    }
}
