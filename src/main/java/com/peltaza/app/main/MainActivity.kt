/*
 * Hosts the app's main screen: a bottom bar, a stack of fragments added over one container,
 * notification channels and the routing of results, permissions and deep links to the fragments
 * that own them. onCreate has to run first, because it assigns the lateinit views and helpers that
 * every other method uses. Screens navigate through the MainRouter methods: stackFragment variants
 * add fragments and push back-stack entries, the clear methods pop them, and selectTab moves the
 * bottom bar. Shared state is the fragment back stack, the lazily loaded funnel settings and the
 * two view models, which feed badges, UI events and navigation events back through observers.
 */
package com.peltaza.app.main

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.peltaza.app.R
import com.peltaza.app.ads.AdNativeScreen
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.utils.IO
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.finder.BaseFinderFragment
import com.peltaza.app.gallery.BaseGalleryFragment
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableInstagramPhotosDelegate
import com.peltaza.app.mutuals.MutualDispatcher
import com.peltaza.app.mutuals.data.MutualIntentFilter
import com.peltaza.app.navigation.MainNavigationObserver
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.ScreenOnStartObserver
import com.peltaza.app.navigation.UserBanEventBus
import com.peltaza.app.navigation.helpers.NavInteractorImpl
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.viper.View
import com.peltaza.app.thirdpartysdk.SDKInitializer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Serves as the MainRouter for its screens, so fragments reach navigation, threads, popups and
 * billing through these overrides rather than through their own fragment managers.
 */
class MainActivity : BaseActivity(), View, MainRouter {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press on an empty stack always shows the toast, since 0 + 2000 is far below the
     * current time.
     */
    @JvmField
    var mBackPressed: Long = 0

    /**
     * Assigned from R.id.contentAds in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adContentView: FrameLayout
    /**
     * Every stackFragment transaction adds into this container's id, and ScreenOnStartObserver
     * subscribes to it on a fresh launch.
     */
    lateinit var fragmentStackView: ViewGroup
    /**
     * Created with request code 201 and mainViewModel as its listener; activity result 201 and
     * permission codes 69 and 70 are passed on to it.
     */
    lateinit var locationHelper: LocationHelper
    val navigationViewModel: MainNavigationViewModel by viewModel()

    /**
     * countersObserver, the back-stack listener, getTab and selectTab all use its bottomBar, so
     * none of them may run before onCreate assigns it.
     */
    lateinit var bottomNavigationHelper: BottomNavigationHelper
    private val policyUrlResolver: PolicyUrlResolver by inject()
    val mainViewModel: MainViewModel by viewModel()
    private val sdkInitializer: SDKInitializer by inject()
    private val streamFeatureToggle: StreamFeatureToggle by inject()

    /**
     * Read from preferences on first access and then kept; onCreate may overwrite its startTab
     * before BottomNavigationHelper receives it.
     */
    val funnelResponse by lazy { mPreferencesHelper.getFunnelSettings() }

    /**
     * Built on first access, which happens at registerReceiver in onCreate; that access also loads
     * funnelResponse. onDestroy unregisters this same instance.
     */
    private val mutualDispatcher by lazy {
        MutualDispatcher(
            this,
            funnelResponse.localMatchLogic,
            funnelResponse.mutualScreen,
            funnelResponse.mutualThread
        )
    }

    /**
     * Runs CountersBadgeUpdater first, then sets per-tab badges. For example, finder 3 and
     * messages -1 give one showBadge call, for FINDER with 3.
     */
    private val countersObserver = Observer<CountersResponse> { response ->
        CountersBadgeUpdater(this, response)()
        // A count of -1 leaves that tab's badge as it is.
        mapOf(TabControl.FINDER to response.finder, TabControl.MESSAGES to response.messages, TabControl.NOTIFICATION to response.notifications,
            TabControl.ME to response.me, TabControl.VIDEOS to response.stories)
            .filterValues { it != -1 }.forEach { (tab, count) -> bottomNavigationHelper.showBadge(tab, count) }
    }

    /**
     * open() restarts this activity with the caller's extras and data, then finishes the caller.
     */
    companion object Open {
        @JvmStatic
        fun open(activity: Activity, intent: Intent?) {
            val openIntent = Intent(activity, MainActivity::class.java)
            // Together these flags clear the current task, so the new MainActivity becomes its
            // only activity.
            openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // A null intent or one without extras copies nothing, and the data then becomes null.
            intent?.extras?.run {
                openIntent.putExtras(this)
            }
            openIntent.data = intent?.data
            activity.startActivity(openIntent)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the fade animations apply to this activity's
        // entrance.
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The comparison with true is needed because the flag is nullable; null and false both
        // leave ScreenQueue.idle unchanged.
        if (mPreferencesHelper.getFunnelSettings().onboardingHelperEnabled == true) {
            ScreenQueue.idle = true
        }

        // a second back press within two seconds closes the app
        onBackPressedDispatcher.addCallback(this) {
            // The exit logic runs only when no fragment entry is stacked; otherwise one press pops
            // one entry. For example, a press at 10000 ms stores 10000, so a press at 11500
            // finishes, while one at 12500 shows the toast again and stores 12500.
            if (supportFragmentManager.backStackEntryCount == 0) {
                if (mBackPressed + 2000 > System.currentTimeMillis()) {
                    finish()
                } else {
                    Toast.makeText(
                        this@MainActivity,
                        R.string.exit_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                    mBackPressed = System.currentTimeMillis()
                }
            } else {
                clearStackFragment()
            }
        }

        // The first access here creates mutualDispatcher; it is paired with the unregister call in
        // onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mutualDispatcher, MutualIntentFilter)
        adContentView =
            findViewById(R.id.contentAds)
        fragmentStackView =
            findViewById(R.id.contentStack)
        // Only an extra present and different from -1 overrides startTab, and this has to happen
        // before BottomNavigationHelper is built so that the helper sees the new value.
        intent.getIntExtra("key_extras_start_tab_reg_flow", -1).takeIf { it != -1 }?.let {
            funnelResponse.startTab = it
        }
        bottomNavigationHelper = BottomNavigationHelper(
            this,
            navigationViewModel.trackService,
            navigationViewModel.userApi,
            funnelResponse,
            streamFeatureToggle
        )

        // Notification channels exist only from API 26, and each channel is configured here before
        // it is passed to createNotificationChannel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val mNotificationManager = getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager
            val mChannelThread = NotificationChannel(
                "channel_thread", "THREAD",
                NotificationManager.IMPORTANCE_HIGH
            )
            setupNotifChannel(mChannelThread)

            val mChannelOther = NotificationChannel(
                "channel_other", "OTHER",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            setupNotifChannel(mChannelOther)

            val mChannelLike = NotificationChannel(
                "channel_mutual_like", "MUTUAL_LIKE",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // Points the channel sound at the raw jingle resource through an android.resource URI
            // built from the package name and the resource id.
            val soundUri = Uri.parse(
                "android.resource://" + packageName + "/" + R.raw.peltaza_jingle
            )
            mChannelLike.setSound(soundUri, audioAttributes)
            setupNotifChannel(mChannelLike)

            mNotificationManager.createNotificationChannel(mChannelThread)
            mNotificationManager.createNotificationChannel(mChannelOther)
            mNotificationManager.createNotificationChannel(mChannelLike)
        }

        // After each back-stack change the bottom bar is hidden only while the last fragment in
        // the list is a BaseGalleryFragment; an empty list gives null, so the bar shows.
        supportFragmentManager.addOnBackStackChangedListener {
            // adjust bottom Bar visibility
            supportFragmentManager.fragments.lastOrNull()?.run {
                this as? BaseGalleryFragment
                    ?: return@run null
            }.let {
                bottomNavigationHelper.bottomBar.isVisible =
                    it == null
            }
        }
        // Pauses the videos of fragments that another screen covers and resumes the one on top.
        supportFragmentManager.addOnBackStackChangedListener(BackStackChangedListener(this))

        //location helper
        locationHelper = LocationHelper(
            this,
            null,
            201
        )
        // Location outcomes go to mainViewModel rather than to the activity.
        locationHelper.mOnLocationHelperListener = mainViewModel

        mainViewModel.checkShowGdprAgreements()

        with(mainViewModel) {
            loadAdsSettings()
            countersInteractor.refresh()
            refreshCurrentUser()
            trackDeviceArch()
        }
        mainViewModel.runMainTrackingService()
        // This runs only on a fresh launch and not on recreation, so the start-screen subscription
        // and ScreenQueue.notifyForNext happen once per launch.
        if (savedInstanceState == null) {
            ScreenOnStartObserver(this).subscribe(fragmentStackView)
            ScreenQueue.notifyForNext()
        }
        // observeForever keeps delivering while the activity is stopped; the matching
        // removeObserver is in onDestroy.
        mainViewModel.countersLiveData.observeForever(countersObserver)
        mainViewModel.uiLiveData.observe(this, MainUIEventsObserver(this))

        UserBanEventBus.observeServerEvents(this)

        lifecycleScope.launch {
            // The navigation observer is attached before the launch intent is handed over, so any
            // navigation the intent triggers already has an observer.
            navigationViewModel.navigationLiveEvent.observe(
                this@MainActivity,
                MainNavigationObserver(
                    this@MainActivity,
                    this@MainActivity,
                    NavInteractorImpl(navigationViewModel),
                    policyUrlResolver
                )
            )
            navigationViewModel.handleIncomingIntent(intent)
        }
    }

    // MainViewModel emits InitAds once the ads settings have been handled.
    internal fun initAds() {
        // The SDK setup runs in lifecycleScope and is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { sdkInitializer.initSdks() }
    }

    /**
     * Gives a channel lights in the accent colour and vibration; in Android's pattern format the
     * values alternate wait and vibrate, here 200 ms off, 300 on, 200 off, 300 on.
     */
    fun setupNotifChannel(channel: NotificationChannel) {
        channel.run {
            enableLights(true)
            lightColor = ContextCompat.getColor(this@MainActivity, R.color.colorAccent)
            enableVibration(true)
            vibrationPattern = longArrayOf(200, 300, 200, 300)
        }
    }

    override fun getTab(): TabControl {
        // Maps the selected bottom-bar item id back to its TabControl.
        return bottomNavigationHelper.tabControl(bottomNavigationHelper.bottomBar.selectedItemId)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Receiver and observer are released before super.onDestroy, mirroring their registration
        // in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mutualDispatcher)
        mainViewModel.countersLiveData.removeObserver(countersObserver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super hands the press to onBackPressedDispatcher, so the callback from onCreate runs
        // before the event is tracked, and the activity may already be finishing.
        super.onBackPressed()
        mTrackService.trackEventAndCtx("click_system_back", "Main")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent() called with: intent = $intent, data = ${intent.data}, extras = ${intent.extras}")
        // setIntent makes later getIntent calls return this intent; only intents whose data host
        // is "local" are also sent to navigation.
        setIntent(intent)
        if (intent.data?.host == "local") {
            navigationViewModel.handleIncomingIntent(intent)
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // Result codes pick the target: 2550 and 2551 go to the ProfileFragment, while 2552 and
        // 2553 go to the cards fragment shown inside the full-screen finder. Missing data or a
        // missing fragment ends the call.
        data ?: return
        if (resultCode == 2550 ||
            resultCode == 2551
        ) {
            val photosFragment = supportFragmentManager
                .fragments.find { it is ProfileFragment } as? ProfileFragment
            photosFragment?.onProfilePhotosReenter(resultCode, data)
        }

        // returning to the full screen finder cards
        if (resultCode == 2552 ||
            resultCode == 2553
        ) {
            val fullScreenFragment =
                supportFragmentManager.fragments
                    .find { it is FullScreenFinderFragment } as? FullScreenFinderFragment
                    ?: return
            val cardsFragment =
                fullScreenFragment.visibleSwipeFragment as? FinderScrollableCardsFragment
                    ?: return

            if (resultCode == 2552) {
                cardsFragment.profilePhotoViewReenter(resultCode, data)
            }

            if (resultCode == 2553) {
                // For 2553 the extras must hold an inner "photos_bundle", otherwise nothing is
                // restored.
                val bundle: Bundle? = data.extras
                val photosBundle =
                    bundle?.takeIf { resultCode == 2553 }?.let {
                        it.getBundle("photos_bundle")
                    } ?: return

                var instagramScrollableVH:
                        ScrollableInstagramPhotosDelegate.ScrollableInstagramPhotosViewHolder? =
                    null
                // Scans adapter positions from 0 upward, bounded by the item count or by the child
                // count when there is no adapter, and stops at the first Instagram photos holder.
                // findViewHolderForAdapterPosition yields null for positions that are not laid
                // out.
                val recyclerView = cardsFragment.getTopUserCardView()?.cardViewRecyclerView
                if (recyclerView != null) {
                    val lastPosition = recyclerView.adapter?.itemCount ?: recyclerView.childCount
                    // take the first Instagram photos holder on the card
                    for (index in 0..lastPosition) {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
                        if (viewHolder is ScrollableInstagramPhotosDelegate.ScrollableInstagramPhotosViewHolder) {
                            instagramScrollableVH = viewHolder
                            break
                        }
                    }
                }
                val photosViewHolder = instagramScrollableVH
                    ?: return
                // A cards fragment that is no longer attached has no activity, and the reenter is
                // then dropped.
                cardsFragment.activity?.run {
                    photosViewHolder.binder.handleReenter(this, photosBundle)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each request code is checked independently. For 201, a result other than RESULT_OK is
        // tracked as a geo denial and refreshes the user; any other result goes to the location
        // helper.
        if (requestCode == 201) {
            if (requestCode == locationHelper.requestLocationCode
                && resultCode != Activity.RESULT_OK
            ) {
                mainViewModel.trackGeoDenied()
                mainViewModel.refreshCurrentUser()
            } else {
                locationHelper.onActivityResult(requestCode, resultCode)
            }
        }

        if (requestCode == 211) {
            // The tag lookups here work because stackFragment tags each added fragment with its
            // simple class name.
            supportFragmentManager.findFragmentByTag("BaseFinderFiltersFragment")
                ?.onActivityResult(requestCode, resultCode, data)
        }

        if (requestCode == 35126) {
            supportFragmentManager.fragments
                .firstOrNull { it is BaseFinderFragment }
                .let { it as? BaseFinderFragment }
                ?.onActivityResult(requestCode, resultCode, data)
        }

        // For request 40, result 42 switches to the finder tab; every other result goes to the
        // fragment tagged EditProfileFragment.
        if (requestCode == 40) {
            if (resultCode == 42) {
                selectTab(TabControl.FINDER)
            } else {
                supportFragmentManager.findFragmentByTag("EditProfileFragment")
                    ?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 69 || requestCode == 70) {
            // Only a first result of DENIED counts as a denial; a grant, or an empty array from an
            // interrupted request, is passed to the location helper.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mainViewModel.trackGeoDenied()
            } else {
                locationHelper.onRequestPermissionsResult(requestCode, grantResults)
            }
        }
    }

    override fun selectTab(control: TabControl) {
        // For NOTIFICATION, every CenterTabsFragment with a pager gets openTab set and its pager
        // moved to control.subTab before the bottom bar changes.
        if (control == TabControl.NOTIFICATION) {
            val tabFragment = supportFragmentManager.fragments
                .filterIsInstance(CenterTabsFragment::class.java)
            tabFragment.forEach {
                val tab = control.subTab
                val tabsPager = it.viewPager
                if (tabsPager != null) {
                    it.openTab = tab
                    tabsPager.currentItem = tab
                }
            }
        }
        AnalyticsLogger.log("SelectTab: $control")
        val menuId = control.tabId
        bottomNavigationHelper.bottomBar.selectedItemId = menuId
    }

    override fun openDeepLink(deepLink: Uri) {
        // Deep links are wrapped in an intent and go through the same handler as launch intents.
        navigationViewModel.handleIncomingIntent(Intent("com.peltaza.app.DeepLink", deepLink))
    }

    override fun openThread(user: User, pageViewContext: String) {
        // Passes only the user id and the context string; NEW_TASK is added here but not in
        // openThreadRequest, which marks the thread as a purchase context instead.
        Intent(this, ThreadActivity::class.java)
            .putExtra("user", user.id)
            .putExtra("ctx", pageViewContext)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .run {
                startActivity(this)
            }
    }

    override fun openThreadRequest(user: User, ctx: String) {
        Intent(this, ThreadActivity::class.java)
            .putExtra("user", user.id)
            .putExtra("is_purchase_context", true)
            .putExtra("ctx", ctx)
            .run {
                startActivity(this)
            }
    }

    override fun showPopup(fragment: DialogFragment) {
        // Showing on a destroyed manager would throw, so the popup is skipped; its tag is the
        // class's simple name.
        if (!supportFragmentManager.isDestroyed)
            fragment.show(supportFragmentManager, fragment::class.java.simpleName)
    }

    override fun loadAd(screen: AdNativeScreen?) {
        // Only logs; no ad is requested here.
        Timber.tag("Mopub:MainActivity").d("loadAd() called with: screen = $screen")
    }

    override fun clearStackByName(entryName: String?) {
        try {
            // The immediate pop runs synchronously, and an IllegalStateException is logged rather
            // than rethrown.
            supportFragmentManager.popBackStackImmediate(
                entryName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } catch (illegalStateException: IllegalStateException) {
            AnalyticsLogger.logException(illegalStateException)
        }
    }

    override fun clearStackFragment() {
        try {
            // popBackStack is asynchronous. On IllegalStateException a new attempt runs every 400
            // ms until one succeeds or lifecycleScope is cancelled at destroy; any other Throwable
            // is only logged.
            supportFragmentManager.popBackStack()
        } catch (illegalStateException: IllegalStateException) {
            // retry once the fragment manager can pop again
            lifecycleScope.launch {
                delay(400)
                clearStackFragment()
            }
            AnalyticsLogger.logException(illegalStateException)
        } catch (throwable: Throwable) {
            AnalyticsLogger.logException(throwable)
        }
    }

    override fun stackFragment(fragment: Fragment) {
        // These overloads default the entry name to the simple class name and animation to off; an
        // explicit null name pushes an unnamed entry.
        stackFragment(fragment.javaClass.simpleName, fragment, false)
    }

    override fun stackFragment(entryName: String?, fragment: Fragment) {
        stackFragment(entryName, fragment, false)
    }

    override fun stackFragment(fragment: Fragment, isAnimated: Boolean) {
        stackFragment(fragment.javaClass.simpleName, fragment, isAnimated)
    }

    override fun stackFragment(entryName: String?, fragment: Fragment, isAnimated: Boolean) {
        // Uses add rather than replace, so the fragments below stay in the container under the new
        // one. commitAllowingStateLoss avoids a throw after state is saved, but a commit made then
        // can be lost if the activity is restored.
        supportFragmentManager.beginTransaction().apply {
            if (isAnimated) {
                // The four animations are enter and exit on push, then popEnter and popExit on the
                // matching pop.
                setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
            }
            setReorderingAllowed(true)
            add(
                fragmentStackView.id,
                fragment,
                fragment.javaClass.simpleName
            )
            addToBackStack(entryName)
            commitAllowingStateLoss()
        }
    }

    override fun stackFragmentWithCustomAnimation(
        fragment: Fragment,
        animation: CustomFragmentAnimation
    ) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                animation.enter,
                animation.exit,
                animation.popEnter,
                animation.popExit
            )
            add(
                fragmentStackView.id,
                fragment,
                fragment.javaClass.simpleName
            )
            // The entry name here is the full class name, while the tag is the simple name, so
            // clearStackByName must use the full name to reach these entries.
            addToBackStack(fragment.javaClass.name)
            commitAllowingStateLoss()
        }
    }

    // updates an open upgrade screen, otherwise shows a new congratulation screen
    internal fun showCongratulation(sku: String?, result: BillingResult?) {
        val fragmentManager = supportFragmentManager
        // The congratulation screen is launched on the IO dispatcher inside lifecycleScope, so it
        // is cancelled if the activity is destroyed.
        val showCongratulationScreen = { data: CongratulationFactory.CongratulationData ->
            lifecycleScope.launch(context = IO) { ShowCongratulationDelayed(this@MainActivity, data)() }
        }
        val congratulationScreenData =
            CongratulationFactory.getCongratulationScreenData(result, sku, null) ?: return
        val upgradeFragment = fragmentManager.fragments
            .filterIsInstance<CongratulationUpgradeFragment>()
            .firstOrNull()
        val congratulation = congratulationScreenData.congratulation
        // An already open upgrade screen receives only upgrade congratulations, through postValue,
        // which may be called from any thread; every other case opens a new screen.
        if (upgradeFragment != null && congratulation is PurchaseCongratulation.CongratulationUpgrade) {
            upgradeFragment.congratulationLiveData.postValue(congratulation)
        } else {
            showCongratulationScreen(congratulationScreenData)
        }
    }

    override fun buyPurchase(requestCode: Int, requestId: Long, sku: String, listener: IBillingListener) {
        // The three billing methods each hand mIabWrapper a listener built from the caller's
        // listener, this activity and the sku, in place of the caller's listener alone.
        mIabWrapper.buyPurchase(requestCode, requestId, sku, BuyPurchaseListener(listener, this, sku))
    }

    override fun buySubscribe(requestCode: Int, requestId: Long, sku: String, listener: IBillingListener) {
        mIabWrapper.buySubscribe(requestCode, requestId, sku, BuySubscribeListener(listener, this, sku))
    }

    override fun upgradeSubscribe(requestCode: Int, requestId: Long, sku: String, listener: IBillingListener) {
        mIabWrapper.upgradeSubscribe(requestCode, requestId, sku, UpgradeSubscribeListener(listener, this, sku))
    }
}
