/*
 * Binds the Me tab's header, counter, roulette and menu views into public fields that the
 * observers in MeFragmentObservers.kt fill, so every view must be bound before those observers are
 * registered. Most MeFragmentRecyclerAdapter row callbacks go through navigate, which sets
 * MeViewModel.navigationEmitter, and MeNavigationObserver then opens the screen. The counters row
 * is shared by two writers: the app bar listener hides it when the bar collapses, and
 * MeScreenObserver leaves it alone while the bar is collapsed.
 */
package com.peltaza.app.presentation.ui.fragments.me

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.profile.me.ContainerMeProfileView
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.presentation.ui.adapters.recycle.MeFragmentRecyclerAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.promo.PromoFactory
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Me tab (MainActivity's TabControl.ME). The header (avatar, name, counters), the menu list and
 * the roulette button are filled by the observers on MeViewModel (MeFragmentObservers.kt):
 * MeScreenObserver for the screen data, MeRouletteButtonObserver for the roulette button and
 * MeNavigationObserver for navigation events. Clicks become MeViewModel navigation events.
 */
class MeFragment : BatyaFragment(), MeFragmentRecyclerAdapter.MeFragmentRecyclerAdapterEventListener {

    val viewModel: MeViewModel by viewModel()
    val trackService: TrackService by inject()
    val promoFactory: PromoFactory by inject()

    /**
     * Created on first use with the activity as it is at that moment. An activity that is not a
     * Router gives a null router.
     */
    val takePhotoHelper by lazy { TakePhotoHelper(this, activity as? Router) }
    /**
     * Cleared in onDestroy, so it lives as long as the fragment instance rather than its view.
     */
    val disposables = CompositeDisposable()

    /**
     * Made once per fragment instance with the fragment as its event listener, then set as the
     * adapter of each new RecyclerView the fragment inflates.
     */
    val meFragmentRecyclerAdapter = MeFragmentRecyclerAdapter(this)
    /**
     * Reads screenLiveData's latest value at each state change, so the counters row stays hidden
     * until screen data arrives. For example, an expanded bar with 5 followers shows the row, and
     * collapsing it hides the row. MeScreenObserver reads this listener's mCurrentState.
     */
    val appbarStateListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
            // The counters row shows only while the header is not collapsed, and not when all counts are zero.
            val counters = viewModel.screenLiveData.value?.counters
            meCountersContainer?.visibility = if (state == State.COLLAPSED || counters == null ||
                counters.followers == 0L && counters.following == 0L && counters.gifters == 0L
            ) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only MeScreenObserver assigns this, and only while showEditPulsAvatar is true, so once true
     * it is never set back to false there.
     */
    var isEditPlusAvatar = false

    /**
     * These lateinit views are bound in onViewCreated. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avatar: CircleImageView
    lateinit var title: TextView
    lateinit var titleName: TextView
    lateinit var nameContainer: View
    lateinit var shareBtn: View
    lateinit var settingsBtn: View
    lateinit var editPlusAvatar: ImageView
    lateinit var vgRouletteButtonContainer: View
    lateinit var btnRoulette: ImageView
    lateinit var viewRouletteActiveIndicator: View
    /**
     * The counter views are nullable, so the app bar listener and MeScreenObserver reach them with
     * safe calls.
     */
    var meCountersContainer: View? = null
    var followersCount: TextView? = null
    var followingCount: TextView? = null
    var giftersCount: TextView? = null
    var followersContainer: View? = null
    var followingContainer: View? = null
    var giftersContainer: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_me, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatar = view.findViewById(R.id.imgMe)
        title = view.findViewById(R.id.title)
        titleName = view.findViewById(R.id.titleName)
        nameContainer = view.findViewById(R.id.nameContainer)
        shareBtn = view.findViewById(R.id.shareBtn)
        settingsBtn = view.findViewById(R.id.settingsBtn)
        editPlusAvatar = view.findViewById(R.id.editPlusAvatar)
        vgRouletteButtonContainer = view.findViewById(R.id.vgRouletteButtonContainer)
        btnRoulette = view.findViewById(R.id.btnRoulette)
        viewRouletteActiveIndicator = view.findViewById(R.id.viewRouletteActiveIndicator)
        meCountersContainer = view.findViewById(R.id.meCountersContainer)
        followersCount = view.findViewById(R.id.followersCount)
        followingCount = view.findViewById(R.id.followingCount)
        giftersCount = view.findViewById(R.id.giftersCount)
        followersContainer = view.findViewById(R.id.followersContainer)
        followingContainer = view.findViewById(R.id.followingContainer)
        giftersContainer = view.findViewById(R.id.giftersContainer)
        // The same listener object is added to every new AppBarLayout this fragment inflates.
        view.findViewById<AppBarLayout>(R.id.meAppBar).addOnOffsetChangedListener(appbarStateListener)
        view.findViewById<RecyclerView>(R.id.meRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = meFragmentRecyclerAdapter
        }

        // Registered after every view is bound because the observers write the fields above.
        // LiveData delivers to them only while viewLifecycleOwner is at least STARTED, and
        // loadUser then asks for fresh data.
        viewModel.screenLiveData.observe(viewLifecycleOwner, MeScreenObserver(this))
        viewModel.rouletteButtonStateEmitter.observe(viewLifecycleOwner, MeRouletteButtonObserver(this))
        viewModel.navigationEmitter.observe(viewLifecycleOwner, MeNavigationObserver(this))
        viewModel.loadUser()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Setting value must happen on the main thread. An active observer gets the event at once,
     * before this call returns.
     */
    private fun navigate(event: MeNavigationEvent) {
        viewModel.navigationEmitter.value = event
    }

    /**
     * Verification is left to MeViewModel.openVerification instead of emitting an event here.
     */
    override fun onVerification() = viewModel.openVerification()
    override fun onVisitors() = navigate(MeNavigationEvent.OpenVisitors)
    override fun onProfileCompletionChecklistClick() = navigate(MeNavigationEvent.OpenProfileCompletionChecklist)
    /**
     * A promo with no deepLinkUrl, or an activity that is not a Router, makes the click do
     * nothing.
     */
    override fun onPersonalizedPromoClick(promo: PersonalizedPromo) {
        promo.deepLinkUrl?.let { (activity as? Router)?.openDeepLink(Uri.parse(it)) }
    }
    override fun onIdeas() = navigate(MeNavigationEvent.OpenIdeas)
    override fun onStreamingCenter() = navigate(MeNavigationEvent.OpenStreamingCenter)
    /**
     * Returns 0 when MeViewModel has no stream level info.
     */
    override fun streamUnlockedAchievements(): Int = viewModel.streamLevelInfo?.unlockedAchievements ?: 0
    override fun onLevelStatisticClick() = navigate(MeNavigationEvent.OpenLevelStatistics)
    override fun onGiftsClick() = navigate(MeNavigationEvent.OpenGifts)
    /**
     * Both arguments are ignored, so the quiz opens the same way from any row.
     */
    override fun onCompatibilityQuiz(containerMeProfileView: ContainerMeProfileView, compatibility: User.Compatibility) =
        navigate(MeNavigationEvent.OpenCompatQuiz)
    override fun onPremiumStoreClick() = navigate(MeNavigationEvent.OpenPremiumStore)
    override fun inviteFriends() = navigate(MeNavigationEvent.OpenInvitePeople)
    override fun openExperience(deepLink: String) {
        (activity as? Router)?.openDeepLink(Uri.parse(deepLink))
    }
    /**
     * Builds a local "experience" link with the given id as its id parameter, then opens it like
     * any deep link.
     */
    override fun onCreateExperience(experienceId: String) {
        (activity as? Router)?.openDeepLink(LocalDeeplinkHelper.createLocalLink("experience", extraParams = mapOf("id" to experienceId)))
    }
}
