/*
 * Runs a sequence of profile-completion prompts in a swipe-locked pager, creating one step
 * fragment for each argument key that is present. Each step reports its value through a listener
 * callback. The container sends the value to the server through a RequestListener wrapped in a
 * MiddlewareResponseCallback. On success it notifies the step's PromptValidationCallback and calls
 * showNextPrompt, which moves to the next page or, after the last page, asks the Router to clear
 * the fragment stack. A page view is tracked for the first page and for each later page change,
 * and a back-press callback handles overlays and child back stack entries before closing the
 * container.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.viewpager.widget.ViewPager
import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.getAddressString
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.events.VerificationEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.adapters.pagers.PromptsFragmentAdapter
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.PromptValidationCallback
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptBirthdayFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptCoordinatesFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptEmailFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptGenderFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptNameFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoBadFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.presentation.ui.views.layouts.CustomSwipeLockViewPager
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.ui.gone
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Implements every step's listener interface, so steps only collect input and this container owns
 * the network calls, tracking and navigation between pages.
 */
class PromptsContainerFragment : Fragment(), PromptBirthdayFragment.OnBirthdayPromptStateListener,
    PromptEmailFragment.Listener,
    PromptGenderFragment.Listener,
    PromptNameFragment.Listener,
    PromptCoordinatesFragment.Listener {

    /**
     * Injected lazily through Koin, so the instance is resolved on first use rather than at
     * construction.
     */
    private val trackService: TrackService by inject()
    private val apiService: ApiService by inject()
    private val preferencesHelper: PreferencesHelper by inject()
    /**
     * Assigned from the hosting activity in onCreate. If it is null, finishing the last prompt
     * only closes the keyboard.
     */
    var mRouter: Router? = null

    /**
     * While non-null, the back-press callback removes this view from root and resets the field
     * before doing any other back handling.
     */
    var permView: View? = null

    /**
     * Built once in onViewCreated and handed to the adapter, so list order is page order and a
     * pager position can index straight into it for page tracking.
     */
    private val prompts = arrayListOf<BasePromptFragment>()
    private lateinit var viewPager: CustomSwipeLockViewPager

    private lateinit var root: FrameLayout

    /**
     * Argument keys: a step is created when its key holds a non-null serializable value. Only
     * COORD_PROMPT_KEY's value is read, and PHOTO_BAD_PROMPT_CONFIG carries a parcelable BadPhoto
     * configuration instead of a marker.
     */
    companion object {
        const val NAME_PROMPT_KEY = "name"
        const val EMAIL_PROMPT_KEY = "email"
        const val BIRTHDAY_PROMPT_KEY = "birthday"
        const val PHOTO_PROMPT_KEY = "photo"
        const val PHOTO_BAD_PROMPT_KEY = "photoBad"
        const val PHOTO_BAD_PROMPT_CONFIG = "photoBadConfig"
        const val GENDER_PROMPT_KEY = "gender"
        const val COORD_PROMPT_KEY = "coord"
    }

    /**
     * The birthday step makes no server call here, so accepting it only advances the pager.
     */
    override fun onBirthdayAccepted() {
        showNextPrompt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so a non-null hosting activity must implement Router, or this
        // line throws.
        mRouter = activity as Router?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_prompts_container, container, false)

    /**
     * The verification event is posted right after the request is enqueued, so it fires before the
     * server has answered and whatever the outcome.
     */
    override fun onEmailEntered(email: String, callback: PromptValidationCallback) {
        trackService.trackEvent("click_emailVerification_activate")
            .enqueue(TrackingRequestCallback)
        // On failure only the step is told, so the pager stays on the current page. Advancing
        // happens only after the step has received the success result.
        val callbackc = object : RequestListener() {
            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
                showNextPrompt()
            }

            override fun onFailure(errorResponse: ErrorResponse) {
                callback.onFailed(errorResponse)
            }
        }
        // Adapts the call's response to the RequestListener above. The same wrapping pattern is
        // repeated in every step handler.
        val mwcallback = MiddlewareResponseCallback(callbackc)
        apiService.sendNewUserEmail(email).enqueue(mwcallback)
        AppDelegate.bus.post(VerificationEvents.EmailVerificationEvent())
    }

    override fun onGenderSelect(gender: Gender, callback: PromptValidationCallback) {
        trackService.trackEvent("click_missingGender_continue").enqueue(TrackingRequestCallback)
        // Sends a partial user-data map holding only the gender's type, so other profile fields
        // are not part of this request.
        val map = hashMapOf<String, Any?>()
        map["gender"] = gender.type
        val callbackc = object : RequestListener() {
            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
                showNextPrompt()
            }

            override fun onFailure(errorResponse: ErrorResponse) {
                callback.onFailed(errorResponse)
            }
        }
        val mwcallback = MiddlewareResponseCallback(callbackc)
        apiService.sendNewUserData(map).enqueue(mwcallback)
    }

    /**
     * Unlike the other handlers, this one posts no tracking event. It sends latitude, longitude
     * and an address string derived from the location using this fragment's context.
     */
    override fun onLocation(location: Location, callback: PromptValidationCallback) {
        val callbackc = object : RequestListener() {
            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
                showNextPrompt()
            }

            override fun onFailure(errorResponse: ErrorResponse) {
                callback.onFailed(errorResponse)
            }
        }
        val mwcallback = MiddlewareResponseCallback(callbackc)
        apiService.sendGeo(location.latitude, location.longitude, location.getAddressString(context))
            .enqueue(mwcallback)
    }

    override fun onNameEntered(name: String, callback: PromptValidationCallback) {
        trackService.trackEvent("click_missingName_ok").enqueue(TrackingRequestCallback)
        // Sends a partial user-data map with just the entered name under the "name" key.
        val map = hashMapOf<String, Any?>()
        map["name"] = name
        val callbackc = object : RequestListener() {
            override fun onSuccess(result: String?) {
                callback.onSuccess(result)
                showNextPrompt()
            }

            override fun onFailure(errorResponse: ErrorResponse) {
                callback.onFailed(errorResponse)
            }
        }
        val mwcallback = MiddlewareResponseCallback(callbackc)
        apiService.sendNewUserData(map).enqueue(mwcallback)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Skipping stores that the coordinate rationale should no longer be shown, then advances
     * without any server call.
     */
    override fun onSkipCoordPrompt() {
        preferencesHelper.setShouldShowCoordPromptRationale(false)
        showNextPrompt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view.findViewById(R.id.parent)
        viewPager = view.findViewById(R.id.viewPager)
        val indicator =
            view.findViewById<RepeatCircleIndicator>(R.id.indicator)
        lifecycleScope.launchWhenCreated {
            withContext(IO) {
                preferencesHelper.getWarmupResponse()?.datePattern
            }?.let {

            }
        }
        // Steps are appended in a fixed order: name, email, birthday, photo or bad photo, gender,
        // coordinates. With null arguments the list stays empty. Example: arguments containing
        // only email and gender give two pages, email at position 0 and gender at 1, and the
        // indicator is shown.
        arguments?.let {
            if (it.getSerializable(NAME_PROMPT_KEY) != null) {
                val promptNameFragment = PromptNameFragment()
                promptNameFragment.listener = this
                prompts.add(promptNameFragment)
            }
            if (it.getSerializable(EMAIL_PROMPT_KEY) != null) {
                val promptEmailFragment = PromptEmailFragment()
                promptEmailFragment.listener = this
                prompts.add(promptEmailFragment)
            }
            if (it.getSerializable(BIRTHDAY_PROMPT_KEY) != null) {
                val promptBirthdayFragment = PromptBirthdayFragment()
                promptBirthdayFragment.onBirthdayPromptStateListener = this
                prompts.add(promptBirthdayFragment)
            }
            // The plain photo step wins when both photo keys are present. The bad-photo step is
            // considered only without PHOTO_PROMPT_KEY, and a missing configuration falls back to
            // the plain photo step.
            if (it.getSerializable(PHOTO_PROMPT_KEY) != null) {
                val promptPhotoFragment = PromptPhotoFragment()
                prompts.add(promptPhotoFragment)
            } else if (it.getSerializable(PHOTO_BAD_PROMPT_KEY) != null) {
                val badCfg = arguments?.getParcelable<SocketNotifier.NodeEvent.Prompt.BadPhoto>(
                    PHOTO_BAD_PROMPT_CONFIG
                )
                if (badCfg == null) {
                    prompts.add(PromptPhotoFragment())
                } else {
                    val promptPhotoBadFragment = PromptPhotoBadFragment()
                    // The bad-photo fragment receives its configuration through these dot-prefixed
                    // keys, so renaming any of them must be matched in that fragment.
                    promptPhotoBadFragment.arguments = bundleOf(
                        ".skippable" to badCfg.skippable,
                        ".positive" to badCfg.positiveText,
                        ".badPhotoUrl" to badCfg.badPhotoUrl
                    )
                    prompts.add(promptPhotoBadFragment)
                }
            }
            if (it.getSerializable(GENDER_PROMPT_KEY) != null) {
                val promptGenderFragment = PromptGenderFragment()
                promptGenderFragment.listener = this
                prompts.add(promptGenderFragment)
            }
            // A non-null value that is not a SystemConfirm adds no coordinate step at all.
            if (it.getSerializable(COORD_PROMPT_KEY) != null) {
                if (it.getSerializable(COORD_PROMPT_KEY) is SystemConfirm) {
                    val systemConfirm = it.getSerializable(COORD_PROMPT_KEY) as SystemConfirm
                    val promptCoordinatesFragment = PromptCoordinatesFragment()
                    promptCoordinatesFragment.listener = this
                    promptCoordinatesFragment.systemConfirm = systemConfirm
                    prompts.add(promptCoordinatesFragment)
                }
            }
        }

        with(viewPager) {
            // Swiping is locked in every direction, so pages change only through setCurrentItem in
            // showNextPrompt, after a step succeeds.
            setAllowedSwipeDirection(CustomSwipeLockViewPager.SwipeDirection.none)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Relies on every step fragment exposing a systemConfirm whose type drives the
                    // tracking event.
                    trackPageView(prompts[position].systemConfirm.confirmType)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            adapter = PromptsFragmentAdapter(prompts, childFragmentManager)
        }

        // The first page is tracked directly here, and the page-change listener covers pages
        // reached later through setCurrentItem.
        if (prompts.isNotEmpty()) {
            trackPageView(prompts[0].systemConfirm.confirmType)
        }
        if (prompts.size > 1) { // Set indicator if there are more than 1 prompt
            indicator.setViewPager(viewPager)
        } else {
            indicator.gone()
        }

        // The callback is registered enabled and stays enabled while it dismisses overlays or
        // child pages. It disables itself only when it closes the container.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, true) {

            // Back presses are handled in priority order: first the overlay view, then child back
            // stack entries, and only then closing the whole container.
            if (permView != null) {
                root.removeView(permView)
                permView = null
            } else if (childFragmentManager.backStackEntryCount > 1) {
                childFragmentManager.popBackStack()
            } else {
                // Disabling first lets later back presses reach other dispatcher callbacks.
                // Without a Router the fragment removes itself, allowing state loss so the commit
                // does not throw after state has been saved.
                isEnabled = false
                val router = activity as? Router
                if (router != null) {
                    router.clearStackFragment()
                } else {
                    parentFragmentManager.commit(allowStateLoss = true) {
                        remove(this@PromptsContainerFragment)
                    }
                }
            }
        }
    }

    /**
     * Called from asynchronous network callbacks, so the isAdded guard skips work once the
     * fragment has been detached. Example with three pages: at currentItem 1 the next index 2 is
     * below count 3, so the pager slides. At currentItem 2 the next index 3 equals the count, so
     * the keyboard closes and the stack is cleared. An index past the count is only logged.
     */
    fun showNextPrompt() {
        if (!isAdded) {
            return
        }
        val adapter = viewPager.adapter
        if (adapter != null) {
            val nextPageIndex = viewPager.currentItem + 1
            if (adapter.count > nextPageIndex) {
                viewPager.setCurrentItem(nextPageIndex, true)
            } else if (adapter.count == nextPageIndex) {
                UiUtils.closeKeyboard(activity)
                mRouter?.clearStackFragment()
            } else {
                AnalyticsLogger.log("Show next prompt case is wrong. Not cancelled container")
            }
        } else {
            AnalyticsLogger.log("Show next prompt adapter is null")
        }
    }

    /**
     * Only photo, gender, birthday, email and name types produce a page-view event. Every other
     * type, such as the coordinates step's, falls to the empty branch.
     */
    fun trackPageView(type: SystemConfirm.ConfirmType) = when (type) {
        SystemConfirm.ConfirmType.TYPE_PHOTO -> trackService.trackEvent("pageview_missingPhoto")
            .enqueue(TrackingRequestCallback)
        SystemConfirm.ConfirmType.TYPE_GENDER -> trackService.trackEvent("pageview_missingGender")
            .enqueue(TrackingRequestCallback)
        SystemConfirm.ConfirmType.TYPE_BDAY -> trackService.trackEvent("pageview_missingBirthdate")
            .enqueue(TrackingRequestCallback)
        SystemConfirm.ConfirmType.TYPE_MAIL -> trackService.trackEvent("pageview_missingEmail")
            .enqueue(TrackingRequestCallback)
        SystemConfirm.ConfirmType.TYPE_NAME -> trackService.trackEvent("pageview_missingName")
            .enqueue(TrackingRequestCallback)
        else -> {
        }
    }

    /**
     * Slides in from the end edge resolved against the layout direction, falling back to 0 when no
     * context is attached. The transition targets only this fragment's root view when one exists.
     */
    override fun getEnterTransition(): Any {
        val transition: Transition =
            Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0))

        view?.let { transition.addTarget(it) }
        return transition
    }

    /**
     * Uses the same end-edge slide as the enter transition, so the container leaves toward the
     * edge it came from.
     */
    override fun getReturnTransition(): Any? {
        val transition: Transition =
            Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0))
        view?.let { transition.addTarget(it) }
        return transition
    }

    /**
     * Forwards the result only to PromptCoordinatesFragment instances among the child fragments.
     * Other steps do not receive activity results through this container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        childFragmentManager.fragments
            .filter { it is PromptCoordinatesFragment }
            .forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
