/*
 * Shows a user's full profile screen, opened with an OpenProfileData read from the fragment
 * arguments and closed with a bottom slide before popping its back-stack entry. In onViewCreated
 * the config goes to ProfileViewModel, the answer binders are placed, and initProfileData fans the
 * single profileLiveData out into derived LiveData streams. Each stream feeds its own binder or
 * observer, so each profile section redraws only when its own slice changes. Likes, photo-viewer
 * returns and activity results come back through public methods that call the router or the view
 * model and may close the profile.
 */
package com.peltaza.app.profile.data.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.activity.addCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.ProfileViewModel
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosFragment
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.data.ui.binders.FullProfileHeaderInfoBinder
import com.peltaza.app.profile.data.ui.binders.MoodBinder
import com.peltaza.app.profile.data.ui.binders.ProfileButtonsBinder
import com.peltaza.app.profile.data.ui.binders.ProfileCompatibilityBinder
import com.peltaza.app.profile.data.ui.binders.ProfileInfoInterestsBinder
import com.peltaza.app.profile.data.ui.binders.ProfileInfoTagBinder as InfoTagBinder
import com.peltaza.app.profile.data.ui.binders.ProfileLiveStreamStickerBinder
import com.peltaza.app.profile.data.ui.binders.ProfilePrivacySupportBinder
import com.peltaza.app.profile.data.ui.binders.ProfileTopGiftsBinder
import com.peltaza.app.profile.data.ui.common.ProfileNestedScrollView
import com.peltaza.app.profileanswers.ProfileAnswerTrackService
import com.peltaza.app.profileanswers.ui.binders.ProfileAnswerBinder
import com.peltaza.app.ui.bottomsheet.CustomBottomSheetBehavior
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.invisible
import com.peltaza.app.profile.data.local.toSimpleUser
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ProfileFragment : Fragment(R.layout.profile_full_screen) {

    /**
     * Listener for close and like events, set by newInstance; it is a plain field, so a fragment
     * recreated by the system from its arguments has none until one is set again.
     */
    var callBack: CallBack? = null

    lateinit var profileBottomSheetBehavior: CustomBottomSheetBehavior<CoordinatorLayout>

    internal lateinit var profileSkeleton: ViewGroup

    internal val viewModel: ProfileViewModel by viewModel()

    internal val router: ProfileNavigation by inject()

    internal val trackService: TrackService by inject()

    internal val profileExperienceViewModel: ProfileExperienceViewModel by viewModel()

    /**
     * Child index of general_info_block inside mainProfileContent, or -1 until onViewCreated
     * computes it.
     */
    private var generalInfoBlockPosition = -1

    /**
     * Set by the first closeProfile that has a view; after that, any later closeProfile call on
     * this instance returns at once, so the exit animation and back-stack pop run only once.
     */
    private var isClosing = false

    internal val profileAnswerBinders = mutableListOf<ProfileAnswerBinder>()

    /**
     * Read on first use, which is onViewCreated at the latest; throws when arguments are missing
     * or lack the "profile_config" key that newInstance writes.
     */
    internal val profileData: OpenProfileData by lazy {
        arguments?.getParcelable<OpenProfileData>("profile_config")
            ?: throw NullPointerException("Empty profile config. Unable to show profile")
    }

    internal val profileAnswerTrackService by lazy { ProfileAnswerTrackService(trackService) }

    // Slide-in from the bottom is used only for a draggable profile
    private val slideEnterTransition: Slide? by lazy {
        if (profileData.draggable) {
            Slide(Gravity.BOTTOM).apply {
                setInterpolator(FastOutSlowInInterpolator())
                setDuration(400L)
                view?.let { addTarget(it) }
                doOnEnd { startPostponedEnterTransition() }
            }
        } else {
            null
        }
    }

    /**
     * Built at construction, so no target is added here; beginDelayedTransition in closeProfile
     * applies it to the root view group.
     */
    private val exitTransition = Slide(Gravity.BOTTOM).apply {
        setInterpolator(DecelerateInterpolator())
        view?.let { addTarget(it) }
    }

    /**
     * The listener hears onClose before the pop. The pop removes the "ProfileFragment" back-stack
     * entry and every entry above it; any exception thrown by the pop is discarded.
     */
    internal fun popBackStackProfileFragment() {
        callBack?.onClose()
        runCatching {
            activity?.supportFragmentManager
                ?.popBackStackImmediate("ProfileFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * An occupied container keeps its fragment unless force is true. commitAllowingStateLoss lets
     * the replace go through after state is saved, but then the change may be missing after
     * restore.
     */
    fun replaceChildFragmentIntoContainer(containerId: Int, fragment: Fragment, force: Boolean = false) {
        if (childFragmentManager.findFragmentById(containerId) != null && !force) {
            Timber.d("Container id:$containerId with fragment ${fragment.javaClass} already exist")
        } else {
            childFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Does nothing if the view is gone or a close is already running. Making the root invisible
     * inside a delayed transition makes the Slide animate it downward; at the end, onClosed runs
     * first and then the fragment is popped.
     */
    fun closeProfile(onClosed: (() -> Unit)? = null) {
        val group = view as? ViewGroup ?: return
        if (isClosing) return
        isClosing = true
        exitTransition.doOnEnd {
            onClosed?.invoke()
            popBackStackProfileFragment()
        }
        TransitionManager.beginDelayedTransition(group, exitTransition)
        group.invisible()
    }

    override fun getEnterTransition(): Any? = slideEnterTransition

    /**
     * The listener's userWasLiked fires right away, without waiting for the router. Once the
     * router calls back, the profile closes on the main dispatcher only when the liked user had
     * already liked the owner, which is the likedMe flag captured at call time.
     */
    fun likeUser(profile: FullProfileEntity, pageView: String?, answerId: Long?, comment: String?) {
        val simpleUser = profile.toSimpleUser()
        lifecycleScope.launch(IO) {
            router.onUserLike(simpleUser, pageView, profile.likedMe, answerId, comment) {
                lifecycleScope.launch(Main) {
                    if (profile.likedMe) closeProfile()
                }
            }
        }
        callBack?.userWasLiked(profile.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 40 paired with result 41 or 42 makes the view model reload the profile
        // from the network; any other result is ignored.
        if (requestCode == 40 && (resultCode == 41 || resultCode == 42)) {
            viewModel.updateProfileFromNet()
        }
    }

    fun onProfilePhotosReenter(requestCode: Int, data: Intent) {
        // Unknown request codes do nothing.
        when (requestCode) {
            // Returning from the profile photos viewer
            2550 -> {
                val photosFragment = profilePhotosFragment() ?: return
                // Runs on the main dispatcher because the photos fragment may call it from any
                // thread; a reported user closes the whole profile.
                val onComplete: (Boolean) -> Unit = { userReported: Boolean ->
                    lifecycleScope.launch(Main) {
                        if (userReported) closeProfile()
                    }
                }
                photosFragment.onReenter(requestCode, data, onComplete)
            }
            // Returning from the Instagram photos viewer
            2551 -> {
                // Returns silently if the Instagram fragment is absent, the "photos_bundle" extra
                // is missing, or that fragment has no activity.
                val instagramPhotos = childFragmentManager
                    .findFragmentById(R.id.instagramPhotosFragmentContainer) as? ProfileInstagramPhotosFragment
                    ?: return
                val bundle = data.extras?.getBundle("photos_bundle") ?: return
                instagramPhotos.activity?.let { instagramActivity ->
                    instagramPhotos.binder?.handleReenter(instagramActivity, bundle)
                }
            }
        }
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "ProfileFragment")

        // The config goes to the view model before any observers are attached in initProfileData.
        val config = profileData
        viewModel.profileConfigEmitter.value = config
        // Marks the owner's own profile; with no stored ownerId the default -1 is compared
        // instead.
        viewModel.isOwner = config.userId == OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

        router.attachFragment(this)
        profileSkeleton = itemView.findViewById(R.id.profile_skeleton)

        val rootNested = itemView.findViewById<ProfileNestedScrollView>(R.id.rootNested)
        // Guarded so the scroll listener is installed only once per ProfileNestedScrollView.
        if (!rootNested.isParallaxEnabled) {
            rootNested.isParallaxEnabled = true
            rootNested.setOnScrollChangeListener(rootNested.scrollListener)
        }

        // Bound to viewLifecycleOwner, so the callback is removed with the view; back presses run
        // the animated close instead of an immediate pop.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            closeProfile()
        }
        // The enter transition is held until startPostponedEnterTransition is called.
        postponeEnterTransition()

        val mainContentView = itemView.findViewById<ViewGroup>(R.id.mainProfileContent)
        generalInfoBlockPosition =
            mainContentView.indexOfChild(mainContentView.findViewById<ViewGroup>(R.id.general_info_block))
        val compatibilityPosition =
            mainContentView.indexOfChild(mainContentView.findViewById<ViewGroup>(R.id.vgCompatibilityParent))
        // Cleared so a recreated view does not keep binders that point at the old view hierarchy.
        profileAnswerBinders.clear()
        // Each binder gets an insertion index in mainProfileContent. For example, if
        // general_info_block is child 3 and vgCompatibilityParent is child 7, the answers go at 3,
        // 5 and 9. indexOfChild gives -1 for a view that is not a direct child.
        profileAnswerBinders.add(ProfileAnswerBinder(mainContentView, generalInfoBlockPosition))
        profileAnswerBinders.add(ProfileAnswerBinder(mainContentView, generalInfoBlockPosition + 2))
        profileAnswerBinders.add(ProfileAnswerBinder(mainContentView, compatibilityPosition + 2))

        initProfileData(itemView)

        // Logged after all observers are set up; the result goes to TrackingRequestCallback.
        trackService.trackEvent("pageview_profile", viewModel.getUserId())
            .enqueue(TrackingRequestCallback)
    }

    private fun initProfileData(itemView: View) {
        // True when the profile shown belongs to the helper account from profileSettingsBridge;
        // that user gets no "more" button on photos.
        val isMirrorUser = viewModel.getUserId() == viewModel.profileSettingsBridge.helperId()

        val fullProfileHeaderInfoBinder =
            FullProfileHeaderInfoBinder(itemView, trackService, viewLifecycleOwner, viewModel)
        val moodBinder = MoodBinder(itemView)
        val badgesView = itemView.findViewById<BadgesGroupView>(R.id.profileBadges)
        badgesView.onBadgeChoosed = InitProfileBadgeClick(this)
        val profileLiveStreamStickerBinder = ProfileLiveStreamStickerBinder(itemView)
        val profileInfoTagBinder = InfoTagBinder(itemView, ProfileInfoTagBinder(this))
        val profileInfoInterestsBinder = ProfileInfoInterestsBinder(itemView, ProfileIfoInterestTagBinder(this))
        val profilePrivacyBinder = ProfilePrivacySupportBinder(itemView, viewModel)
        val profileCompatibilityBinder = ProfileCompatibilityBinder(itemView, CompatibilityBinder(this))

        // May create and commit the photos fragment here, so config and showMoreBtn are set on the
        // instance before it is attached.
        val photosFragment = profilePhotosFragment()
        photosFragment?.config = profileData.config
        photosFragment?.showMoreBtn = !isMirrorUser

        val topGiftsSection = itemView.findViewById<View>(R.id.profileSectionTopGifts)
        val topGiftsBinder = ProfileTopGiftsBinder(topGiftsSection, GiftSendAction(this))

        val buttonsContainer = itemView.findViewById<ViewGroup>(R.id.profile_buttons_container)
        // Emptied first so a recreated view does not hold two rows of buttons.
        buttonsContainer.removeAllViews()
        // Inflated with no parent, so the root's XML layout params are not applied until addView
        // gives it the container's defaults.
        val profileButtonsView = LayoutInflater.from(itemView.context)
            .inflate(R.layout.item_profile_buttons, null, false)
        buttonsContainer.addView(profileButtonsView)
        val profileButtonsBinder = ProfileButtonsBinder(
            profileButtonsView,
            viewModel,
            trackService,
            viewModel.profileSettingsBridge.profileButtonsContent(),
            viewModel.profileSettingsBridge.isDoubleLike()
        )

        val profileLiveData = viewModel.profileLiveData
        // Null profiles are skipped; the buttons are collected only while the view is resumed.
        val buttonsFlow = ButtonsFlow(profileLiveData.asFlow().filterNotNull(), this)
            .onEach { profileButtonsBinder.bindButtons(it) }
        // Collection starts in the view's lifecycle scope; observeButtons decides while which
        // lifecycle state it runs.
        viewLifecycleOwner.lifecycleScope.launch { observeButtons(viewLifecycleOwner, buttonsFlow) }

        // Each derived stream passes on a value only when its mapped slice differs from the last
        // one, so a new profile emission does not rebind unchanged sections.
        profileLiveData.map { InfoTagsMapper<FullProfileEntity?, List<InfoTag>?>().apply(it) }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer { profileInfoTagBinder.bindTags(it) })
        profileLiveData.map { it?.infoInterestsTag }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer { profileInfoInterestsBinder.bind(it) })
        // A null profile maps to false. The match icon is set as the name's start drawable, and
        // passing 0 removes it.
        profileLiveData.map { it?.likedMe == true }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer { likedMe ->
                view?.findViewById<TextView>(R.id.profileFullName)?.setCompoundDrawablesWithIntrinsicBounds(
                    if (likedMe) R.drawable.ic_match else 0,
                    0,
                    0,
                    0
                )
            })
        profileLiveData.map { ProfileBadgeRowsMapper().apply(it) }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer { badgesView.show(it) })
        profileLiveData.map { VerificationMapper<FullProfileEntity?, Verification?>().apply(it) }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, VerificationsObserver(this))
        // The cast to a nullable type lets a null result pass through to
        // ProfileExperiencesObserver.
        profileLiveData.map { ProfileExperiencesMapper().apply(it) as ProfileExperienceEntity? }
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, ProfileExperiencesObserver(this))

        // A null profile shows the skeleton; compatibility, sharing, privacy and top gifts stay
        // hidden for the mirror user.
        profileLiveData.observe(
            viewLifecycleOwner,
            ProfileEntityObserver(
                this,
                profileButtonsBinder,
                profileLiveStreamStickerBinder,
                moodBinder,
                fullProfileHeaderInfoBinder,
                isMirrorUser,
                profileCompatibilityBinder,
                profilePrivacyBinder,
                profileInfoTagBinder,
                topGiftsSection,
                topGiftsBinder
            )
        )

        // Navigation events from the view model are handled by ProfileNavigationObserver for as
        // long as the view lives.
        viewModel.navigationLiveData.observe(viewLifecycleOwner, ProfileNavigationObserver(this))
    }

    /**
     * Returns the existing child fragment, or adds a new one with an asynchronous commit, so it
     * may not be attached yet on return. Returns null when none exists and the child manager is
     * destroyed.
     */
    private fun profilePhotosFragment(): ProfilePhotosFragment? {
        var photosFragment = childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as? ProfilePhotosFragment
        if (photosFragment == null && !childFragmentManager.isDestroyed) {
            photosFragment = ProfilePhotosFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.profilePhotosFragment, photosFragment)
                .commit()
        }
        return photosFragment
    }

    companion object {
        /**
         * Stores the config under "profile_config", which profileData later reads; the callback is
         * set directly and is not saved with the arguments.
         */
        fun newInstance(profileConfig: OpenProfileData, callBack: CallBack?): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.withArguments("profile_config" to profileConfig)
            fragment.callBack = callBack
            return fragment
        }
    }

    /**
     * Implemented by the opener to hear when the profile closes and which user id was liked.
     */
    interface CallBack {
        fun onClose()

        fun userWasLiked(userId: Long)
    }
}
