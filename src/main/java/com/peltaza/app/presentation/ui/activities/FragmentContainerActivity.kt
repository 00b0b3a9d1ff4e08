/*
 * Hosts one screen picked by the integer extra "witch_fragment" (10, the profile route, when the
 * extra is absent), stacks further fragments into R.id.container on request, and finishes itself
 * once its back stack is empty. onCreate reads the key and builds the matching fragment from the
 * intent extras. It then wires navigation so that only video-call events reach
 * MainNavigationObserver, and starts ban observation for most keys. The purchase methods wrap
 * mIabWrapper. After a successful purchase they either update a CongratulationUpgradeFragment
 * already on screen or stack a new congratulation fragment after a short delay. Companion helpers
 * build the launch intents with the extras that onCreate expects.
 */
package com.peltaza.app.presentation.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.ads.AdNativeScreen
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.events.ComplaintEvents
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.data.events.LPEvents
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.main.MainActivity
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.navigation.MainNavigationObserver
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.UserBanEventBus
import com.peltaza.app.navigation.helpers.NavInteractorImpl
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.presentation.ui.fragments.complaint.ComplaintStep1Fragment
import com.peltaza.app.presentation.ui.fragments.confirm.FragmentRecoveryPassword
import com.peltaza.app.presentation.ui.fragments.confirm.GenderPromptMultipleFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoStartVerificationFragment
import com.peltaza.app.presentation.ui.fragments.photoview.OldPhotoViewUser
import com.peltaza.app.presentation.ui.fragments.photoview.PhotoViewFragment
import com.peltaza.app.presentation.ui.fragments.videoview.VideoViewFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.report.Complaint
import java.util.NoSuchElementException
import java.util.Objects
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every screen this activity adds goes on the fragment back stack, so popping the last entry
 * through clearStackFragment closes the whole activity.
 */
class FragmentContainerActivity : BaseActivity(), MainRouter {

    /**
     * Assigned in onCreate before the key dispatch; the profile route posts its transaction
     * through this view, so the view must exist first.
     */
    private lateinit var fragmentContainer: ViewGroup
    /**
     * The view model is created lazily by Koin on first access, which happens when onCreate builds
     * the navigation observer.
     */
    private val mainNavigationViewModel: MainNavigationViewModel by viewModel()
    private val policyUrlResolver: PolicyUrlResolver by inject()

    /**
     * Read from the current intent on every access rather than cached, so onCreate and
     * onBackPressed both see the same value as long as the intent is not replaced.
     */
    private val fragmentKey: Int
        get() = intent.getIntExtra("witch_fragment", 10)

    /**
     * There are no tabs here; MainRouter callers get null and must not go on to selectTab.
     */
    override fun getTab(): TabControl? = null

    /**
     * Always throws, because this activity has no tab control to switch.
     */
    override fun selectTab(control: TabControl) {
        throw RuntimeException(
            "Don't use this method on FragmentContainerActivity!"
        )
    }

    /**
     * Defaults to an unnamed back-stack entry with no animation.
     */
    override fun stackFragment(fragment: Fragment) {
        stackFragment(fragment, false)
    }

    override fun stackFragment(fragment: Fragment, animate: Boolean) {
        stackFragment(null, fragment, animate)
    }

    /**
     * Keeps the named entry so clearStackByName can later pop it, but uses no animation.
     */
    override fun stackFragment(backStackName: String?, fragment: Fragment) {
        stackFragment(backStackName, fragment, false)
    }

    /**
     * Adds the fragment on top of the current ones instead of replacing them, tagged by its class
     * simple name. The four animations are enter, exit, popEnter and popExit, in that order.
     * commitAllowingStateLoss lets this run even after onSaveInstanceState without throwing; the
     * trade-off is that the transaction is not kept if the state is later restored.
     */
    override fun stackFragment(backStackName: String?, fragment: Fragment, animate: Boolean) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        transaction.add(R.id.container, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(backStackName)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Native ads are not loaded on this screen; the router call is accepted and does nothing.
     */
    override fun loadAd(screen: AdNativeScreen) {
        //empty
    }

    /**
     * Uses plain commit(), which throws IllegalStateException if called after the state is saved.
     * The billing paths call it on the main dispatcher after a 500 ms delay.
     */
    override fun stackFragmentWithCustomAnimation(
        fragment: Fragment,
        animation: CustomFragmentAnimation
    ) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            animation.enter,
            animation.exit,
            animation.popEnter,
            animation.popExit
        )
        transaction.add(R.id.container, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun clearStackByName(name: String) {
        // POP_BACK_STACK_INCLUSIVE removes the named entry and every entry above it. A failure
        // such as a saved state is only logged, and the stack stays as it was. Unlike
        // clearStackFragment, an empty stack here does not finish the activity.
        runCatching { supportFragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
            .onFailure {
                AnalyticsLogger.logException(it)
            }
    }

    /**
     * Pops one entry when the state is not saved. The finally block runs in every case, so an
     * empty stack finishes the activity even after a caught failure or a skipped pop. For example,
     * with only the first screen on the stack, the count goes from 1 to 0 and the activity closes.
     */
    override fun clearStackFragment() {
        try {
            if (!supportFragmentManager.isStateSaved) {
                supportFragmentManager.popBackStackImmediate()
            }
        } catch (e: IllegalStateException) {
            AnalyticsLogger.logException(e)
        } finally {
            if (supportFragmentManager.backStackEntryCount <= 0) {
                finish()
                //Отключаем анимацию
                overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Runs when returning from a shared-element activity transition. Only result codes 2550 and
     * 2551 with non-null data are handed on, and only to the first ProfileFragment in the manager;
     * if there is none, nothing happens.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        if (resultCode == 2550 || resultCode == 2551) {
            val fragmentProfile = supportFragmentManager.fragments.firstOrNull { fragment ->
                fragment is ProfileFragment
            }
            (fragmentProfile as? ProfileFragment)?.onProfilePhotosReenter(resultCode, data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every PromptsContainerFragment present receives each activity result after the base
        // class has handled it, whatever the request code.
        supportFragmentManager.fragments
            .filterIsInstance<PromptsContainerFragment>()
            .forEach { fragment ->
                fragment.onActivityResult(requestCode, resultCode, data)
            }
    }

    override fun onBackPressed() {
        // The event is still tracked when super closes the activity. The context string carries
        // the route key, for example "FragmentKey_10".
        super.onBackPressed()
        mTrackService.trackEventAndCtx(
            "click_system_back",
            "FragmentKey_${fragmentKey}"
        )
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedState: Bundle?) {
        // Portrait is forced only on API levels below 26. The orientation is set before
        // super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedState)
        setContentView(R.layout.activity_fragment_container)

        val intent = this.intent
        // Fallback source for the profile route when no origin flag is set in the intent.
        val openFrom = OpenFrom.NOT_SET
        fragmentContainer = findViewById(R.id.container)
        // Fails fast with a NullPointerException carrying this message if the activity was started
        // without an intent.
        Objects.requireNonNull(intent, "Intent can't be null!")
        val fragmentKey = this.fragmentKey
        // A key not listed below adds no fragment, but the navigation and ban observers after the
        // when block are still set up, so the container stays empty.
        when (fragmentKey) {
            // profile
            10 -> {
                // Closing the profile pops its entry through clearStackFragment, which also
                // finishes the activity when that was the last entry. Likes are ignored here.
                val callBack = object : ProfileFragment.CallBack {

                    override fun onClose() {
                        clearStackFragment()
                    }

                    override fun userWasLiked(peerId: Long) {
                    }
                }
                // Checked in order: userId with forExpiredMatch gives EXPIRE_MATCH; userId alone
                // picks THREAD, then BOTTOM_SHEET, then LIVE_STREAM, then NOT_SET; a parcelable
                // "user" is used last. Only the presence of forExpiredMatch matters, not its
                // value. With both fromThread and fromLiveStream true, the result is THREAD. With
                // none of these extras, no fragment is shown.
                val profileFragment: ProfileFragment? = if (
                    intent.hasExtra("userId") &&
                    intent.hasExtra("forExpiredMatch")
                ) {
                    // hasExtra guarantees the key exists; -1 appears only if the stored value is
                    // not a long.
                    val userId = intent.getLongExtra("userId", -1)
                    val ctx = intent.getStringExtra("ctx") ?: ""
                    val openProfileData = OpenProfileData(userId, ctx, OpenFrom.EXPIRE_MATCH)
                    ProfileFragment.newInstance(openProfileData, callBack)
                } else if (intent.hasExtra("userId")) {
                    val userId = intent.getLongExtra("userId", -1)
                    val fromThread = intent.getBooleanExtra("fromThread", false)
                    val ctx = intent.getStringExtra("ctx") ?: ""
                    val fromBottomSheet = intent.getBooleanExtra("fromBottomSheet", false)
                    val fromLiveStream = intent.getBooleanExtra("fromLiveStream", false)
                    val profileData  = OpenProfileData(userId, ctx, when {
                        fromThread -> OpenFrom.THREAD
                        fromBottomSheet -> OpenFrom.BOTTOM_SHEET
                        fromLiveStream -> OpenFrom.LIVE_STREAM
                        else -> openFrom
                    })
                    ProfileFragment.newInstance(profileData, callBack)
                } else if (intent.hasExtra("user")) {
                    val user = intent.getParcelableExtra<User>("user")
                    if (user != null) {
                        val fromThread = intent.getBooleanExtra("fromThread", false)
                        val ctx = intent.getStringExtra("ctx") ?: ""
                        ProfileFragment.newInstance(
                            OpenProfileData(
                                userId = user.id,
                                pageViewContext = ctx,
                                openFrom = if (fromThread) OpenFrom.THREAD else openFrom
                            ),
                            callBack
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
                // Posted to the container's message queue, so the transaction runs after onCreate
                // has returned. A null fragment adds nothing.
                profileFragment?.let { fragment ->
                    fragmentContainer.post { changeFragment(fragment) }
                }
            }
            // prompts container
            20 -> {
                // The whole extras bundle, including "witch_fragment" itself, becomes the
                // fragment's arguments. No extras at all throws and crashes the start.
                intent.extras?.let { key ->
                    PromptsContainerFragment().apply { arguments = key }
                        .run(::changeFragment)
                }
                    ?: throw NoSuchElementException("Unable to start fragment without arguments!")
            }
            // complaint
            30 -> {
                // "place" is used as an index into ComplaintPlace.values(). A value outside that
                // range throws ArrayIndexOutOfBoundsException. "photoId" is optional and becomes
                // null when absent.
                if (intent.hasExtra("place") && intent.hasExtra("userId")) {
                    changeFragment(
                        if (intent.hasExtra("photoId")) {
                            ComplaintStep1Fragment.newInstance(
                                Complaint.ComplaintPlace.values()[intent.getIntExtra("place", 0)],
                                intent.getLongExtra("userId", -1),
                                intent.getLongExtra("photoId", -1)
                            )
                        } else {
                            ComplaintStep1Fragment.newInstance(
                                Complaint.ComplaintPlace.values()[intent.getIntExtra("place", 0)],
                                intent.getLongExtra("userId", -1),
                                null
                            )
                        })
                } else {
                    throw NoSuchElementException("Unable to start fragment without parameters!")
                }
            }
            // profile photos
            40 -> {
                // All four extras are required; a missing one throws before any fragment is built.
                // A present but unreadable "images" list becomes an empty list.
                if (
                    !intent.hasExtra("images") ||
                    !intent.hasExtra("position") ||
                    !intent.hasExtra("userId") ||
                    !intent.hasExtra("photos_user")
                ) {
                    throw NoSuchElementException("Unable to start fragment without arguments!")
                }
                changeFragment(
                    PhotoViewFragment.newInstance(
                        intent.getParcelableArrayListExtra("images") ?: listOf(),
                        intent.getIntExtra("position", 0),
                        intent.getParcelableExtra<OldPhotoViewUser>("photos_user"),
                        intent.getLongExtra("userId", -1),
                        PhotosViewActivity.Destionation.DEFAULT,
                        {
                            // The report callback posts two events for the same user: the
                            // complaint first, then the removal of that user's dialog.
                            intent.getLongExtra("userId", -1).let { userId ->
                                AppDelegate.bus.post(ComplaintEvents(userId))
                                AppDelegate.bus.post(DialogsEvents.RemoveDialog(userId))
                            }
                        }
                    )
                )
            }
            // password recovery
            50 -> {
                // "hash" is required. Its string value goes to the fragment, and if the extras
                // bundle is null nothing is added.
                if (!intent.hasExtra("hash")) {
                    throw NoSuchElementException("Unable to start fragment without arguments!")
                }
                intent.extras?.run {
                    FragmentRecoveryPassword.newInstance(getString("hash"))
                }
                    ?.run(::changeFragment)
            }
            60 -> {
                if (!intent.hasExtra("context") || !intent.hasExtra("userId")) {
                    throw NoSuchElementException("Unable to start fragment without arguments!")
                }
                intent.extras?.run {
                    FragmentRecoveryPassword.newInstance(getString("context"))
                }
                    ?.run(::changeFragment)

                if (!intent.hasExtra("url")) {
                    throw NoSuchElementException("Unable to start fragment without arguments!")
                }
                val url = intent.getParcelableExtra<Uri>("url")
                val args = Bundle()
                args.putParcelable("url", url)
                val videoViewFragment = VideoViewFragment()
                videoViewFragment.arguments = args
                changeFragment(videoViewFragment)
            }
            // video
            70 -> {
                // The Uri is copied into a fresh Bundle as the fragment's only argument, so no
                // other launch extras reach the player.
                if (!intent.hasExtra("url")) {
                    throw NoSuchElementException("Unable to start fragment without arguments!")
                }
                val url = intent.getParcelableExtra<Uri>("url")
                val args = Bundle()
                args.putParcelable("url", url)
                val videoViewFragment = VideoViewFragment()
                videoViewFragment.arguments = args
                changeFragment(videoViewFragment)
            }
            // photo verification
            120 -> {
                // Shown as a dialog through showPopup, so it adds no entry to the fragment back
                // stack.
                PhotoStartVerificationFragment.newInstance(
                    intent.getBooleanExtra("ARG_TAG_SKIPPABLE", false),
                    intent.getBooleanExtra("ARG_TAG_IS_ON_REGISTRATION", false),
                    null
                )
                    .run(::showPopup)
            }
            // autobot
            140 -> {
                val autoBotFragment = AutobotFragment()
                val autoBotArgs = Bundle()
                // The "title" extra is passed on under the fragment's own key "extra_title"; a
                // missing title becomes an empty string.
                val key = intent.getStringExtra("title") ?: ""
                autoBotArgs.putString("extra_title", key)
                autoBotFragment.arguments = autoBotArgs
                changeFragment(autoBotFragment)
            }

            // gender prompt
            150 -> {
                // After the gender is saved, this activity is replaced by either the registration
                // flow or MainActivity and then finishes. Both targets receive the launch intent's
                // data Uri.
                val fragment = GenderPromptMultipleFragment().also {
                    it.listener = object : GenderPromptMultipleFragment.OnEditListener {
                        override fun isEdited(userGender: Gender, needRefreshFunnels: Boolean) {
                            // Copies all launch extras (an empty Bundle if there are none) and the
                            // data Uri to MainActivity, then finishes so this screen leaves the
                            // task.
                            fun toMain() {
                                val starter = Intent(this@FragmentContainerActivity, MainActivity::class.java)
                                val extras = this@FragmentContainerActivity.intent.extras
                                starter.putExtras(extras ?: Bundle())
                                starter.data = this@FragmentContainerActivity.intent.data
                                this@FragmentContainerActivity.startActivity(starter)
                                this@FragmentContainerActivity.finish()
                            }

                            if (needRefreshFunnels) {
                                // Injected lazily inside the callback, so the repository is
                                // resolved only when a funnel refresh is needed.
                                val funnelsRepository: CommonSettingsRepository by inject()

                                // Runs in lifecycleScope. If the activity is destroyed before
                                // refreshFunnels returns, the coroutine is cancelled and neither
                                // activity is started.
                                lifecycleScope.launch {
                                    val refreshed = funnelsRepository.refreshFunnels()

                                    if (refreshed.useNewFilters) {
                                        RegflowActivity.create(
                                            this@FragmentContainerActivity,
                                            userGender,
                                            0
                                        ).apply {
                                            // CLEAR_TASK together with NEW_TASK empties the
                                            // current task, so the registration flow becomes its
                                            // root.
                                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                                            data = this@FragmentContainerActivity.intent.data
                                        }.run(this@FragmentContainerActivity::startActivity)

                                        this@FragmentContainerActivity.finish()
                                    } else {
                                        toMain()
                                    }
                                }
                            } else {
                                toMain()
                            }
                        }
                    }
                }
                changeFragment(fragment)
            }
        }

        val mainNavigationObserver = MainNavigationObserver(
            this,
            this,
            NavInteractorImpl(mainNavigationViewModel),
            policyUrlResolver
        )
        // For each event, switchMap builds a new LiveData that holds a value only for VideoCall;
        // any other event maps to an empty LiveData, so the observer never receives it.
        Transformations.switchMap(mainNavigationViewModel.navigationLiveEvent) { event ->
            MutableLiveData<MainNavigationEvents>().apply {
                if (event is MainNavigationEvents.VideoCall) {
                    postValue(event)
                }
            }
        }.observe(this, mainNavigationObserver)

        // Ban events are not observed on the photo-verification (120) and prompts (20) screens.
        if (fragmentKey != 120 && fragmentKey != 20) {
            UserBanEventBus.observeServerEvents(this)
        }
    }

    override fun onStart() {
        // The bus is registered on every start and unregistered on every stop, so subscriptions
        // only receive events while the activity is started. A connect request is posted each
        // time.
        super.onStart()
        AppDelegate.bus.register(this)
        AppDelegate.bus.post(LPEvents.Connect())
    }

    override fun onStop() {
        AppDelegate.bus.unregister(this)
        super.onStop()
    }

    /**
     * Skips the add when a fragment with the same class simple name is already present; for
     * example, a second ProfileFragment is dropped. The back-stack entry takes the same name, so
     * clearStackByName can pop it. Uses commit(), which throws after the state is saved.
     */
    private fun changeFragment(fragment: Fragment) {
        supportFragmentManager.findFragmentByTag(fragment::class.java.simpleName)
            ?: run {
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.container, fragment, fragment::class.java.simpleName)
                    addToBackStack(fragment::class.java.simpleName)
                }.commit()
            }
    }

    /**
     * Tagged by class simple name like the stacked fragments. The dialog is shown outside the back
     * stack.
     */
    override fun showPopup(fragment: DialogFragment) {
        fragment.show(supportFragmentManager, fragment::class.java.simpleName)
    }

    /**
     * setPackage limits the implicit DeepLink action to this app's own components. CLEAR_TOP makes
     * a handler already in the task take the intent instead of a new copy being stacked.
     */
    override fun openDeepLink(uri: Uri) {
        Intent(
            "com.peltaza.app.DeepLink",
            uri
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            setPackage(this@FragmentContainerActivity.packageName)
        }.run(this::startActivity)
    }

    /**
     * Passes only the user's id under "user" along with the page context. NEW_TASK lets the thread
     * open in its own task when its affinity differs.
     */
    override fun openThread(user: User, pageViewContext: String) {
        Intent(this, ThreadActivity::class.java).also {
            it.putExtra("user", user.id)
            it.putExtra("ctx", pageViewContext)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.run(this::startActivity)
    }

    /**
     * Marks the thread as opened in a purchase context. No task flags are added, so it stacks on
     * this activity's task.
     */
    override fun openThreadRequest(user: User, ctx: String) {
        Intent(this, ThreadActivity::class.java).also {
            it.putExtra("user", user.id)
            it.putExtra("is_purchase_context", true)
            it.putExtra("ctx", ctx)
        }.run(this::startActivity)
    }

    /**
     * Cancel and failure are forwarded as they are. On success the caller is told first, then the
     * congratulation step runs; a null screenData from the factory skips it. If an upgrade
     * fragment is already on screen and the result is an upgrade, its LiveData receives the data
     * through postValue. Otherwise, after 500 ms, the congratulation fragment is stacked with only
     * its enter and pop-exit animations set.
     */
    override fun buyPurchase(
        type: Int,
        productId: Long,
        sku: String,
        listener: IBillingListener
    ) {
        mIabWrapper.buyPurchase(type, productId, sku, object : IBillingListener {
            override fun onCancel() {
                listener.onCancel()
            }

            override fun onFailure(error: BillingError) {
                listener.onFailure(error)
            }

            override fun onSuccess(billingResult: BillingResult?) {
                listener.onSuccess(billingResult)
                val fragmentManager = supportFragmentManager
                val forRefactor = billingResult
                val screenData = CongratulationFactory.getCongratulationScreenData(forRefactor, sku, null);
                if (screenData != null) {
                    val upgradeFragment = fragmentManager.fragments
                        .filterIsInstance<CongratulationUpgradeFragment>()
                        .firstOrNull()
                    val billingCongratulation = screenData.congratulation
                    if (upgradeFragment != null &&
                        billingCongratulation is PurchaseCongratulation.CongratulationUpgrade
                    ) {
                        val congratulationUpgrade: PurchaseCongratulation.CongratulationUpgrade =
                            billingCongratulation as PurchaseCongratulation.CongratulationUpgrade
                        upgradeFragment.congratulationLiveData.postValue(
                            congratulationUpgrade
                        )
                    } else {
                        // The delay runs on IO and the transaction on Main. Because the coroutine
                        // belongs to lifecycleScope, destroying the activity during the wait
                        // cancels it and nothing is stacked.
                        lifecycleScope.launch(context = IO) {
                            delay(500)
                            withContext(Main) {
                                stackFragmentWithCustomAnimation(
                                    screenData.fragment,
                                    CustomFragmentAnimation.Builder()
                                        .setEnterAnim(screenData.enterAnimResId)
                                        .setPopExitAnim(screenData.exitAnimResId)
                                        .build()
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Uses the same success flow as buyPurchase, but starts the purchase through buySubscribe.
     */
    override fun buySubscribe(
        type: Int,
        productId: Long,
        sku: String,
        listener: IBillingListener
    ) {
        mIabWrapper.buySubscribe(type, productId, sku, object : IBillingListener {
            override fun onCancel() {
                listener.onCancel()
            }

            override fun onFailure(error: BillingError) {
                listener.onFailure(error)
            }

            override fun onSuccess(billingResult: BillingResult?) {
                listener.onSuccess(billingResult)
                val fragmentManager = supportFragmentManager
                val screenData = CongratulationFactory.getCongratulationScreenData(billingResult, sku, null);
                if (screenData != null) {
                    val upgradeFragment = fragmentManager.fragments
                        .filterIsInstance<CongratulationUpgradeFragment>()
                        .firstOrNull()
                    if (upgradeFragment != null &&
                        screenData.congratulation is PurchaseCongratulation.CongratulationUpgrade
                    ) {
                        val congratulationUpgrade: PurchaseCongratulation.CongratulationUpgrade =
                            screenData.congratulation as PurchaseCongratulation.CongratulationUpgrade
                        upgradeFragment.congratulationLiveData.postValue(
                            congratulationUpgrade
                        )
                    } else {
                        // A 500 ms wait on IO, then the fragment transaction on Main; the
                        // coroutine is cancelled if the activity is destroyed first.
                        lifecycleScope.launch(context = IO) {
                            delay(500)
                            withContext(Main) {
                                stackFragmentWithCustomAnimation(
                                    screenData.fragment,
                                    CustomFragmentAnimation.Builder()
                                        .setEnterAnim(screenData.enterAnimResId)
                                        .setPopExitAnim(screenData.exitAnimResId)
                                        .build()
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Uses the same wrapper as the other two purchase methods, but starts it through
     * upgradeSubscribe.
     */
    override fun upgradeSubscribe(
        type: Int,
        productId: Long,
        sku: String,
        listener: IBillingListener
    ) {
        mIabWrapper.upgradeSubscribe(type, productId, sku, object : IBillingListener {
            override fun onCancel() {
                listener.onCancel()
            }

            override fun onFailure(error: BillingError) {
                listener.onFailure(error)
            }

            override fun onSuccess(billingResult: BillingResult?) {
                // Same flow as buyPurchase. sku is passed on unchanged.
                listener.onSuccess(billingResult)
                val fragmentManager = supportFragmentManager
                val screenData = CongratulationFactory.getCongratulationScreenData(billingResult, sku, null);
                if (screenData != null) {
                    val upgradeFragment = fragmentManager.fragments
                        .filterIsInstance<CongratulationUpgradeFragment>()
                        .firstOrNull()
                    if (upgradeFragment != null &&
                        screenData.congratulation is PurchaseCongratulation.CongratulationUpgrade
                    ) {
                        val congratulationUpgrade: PurchaseCongratulation.CongratulationUpgrade =
                            screenData.congratulation as PurchaseCongratulation.CongratulationUpgrade
                        upgradeFragment.congratulationLiveData.postValue(
                            congratulationUpgrade
                        )
                    } else {
                        // Same delayed, lifecycle-bound stacking as the other two purchase paths.
                        lifecycleScope.launch(context = IO) {
                            delay(500)
                            withContext(Main) {
                                stackFragmentWithCustomAnimation(
                                    screenData.fragment,
                                    CustomFragmentAnimation.Builder()
                                        .setEnterAnim(screenData.enterAnimResId)
                                        .setPopExitAnim(screenData.exitAnimResId)
                                        .build()
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Starts route 120 in a new task with CLEAR_TOP. The two booleans become the extras that
         * onCreate reads for PhotoStartVerificationFragment.
         */
        fun newInstancePhotoVerification(
            isSkippable: Boolean,
            isOnRegistration: Boolean,
            context: Context,
            ctx: String?
        ) {
            Intent(context, FragmentContainerActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.putExtra("witch_fragment", 120)
                it.putExtra("ctx", ctx)
                it.putExtra("ARG_TAG_SKIPPABLE", isSkippable)
                it.putExtra("ARG_TAG_IS_ON_REGISTRATION", isOnRegistration)
            }.run(context::startActivity)
        }

        /**
         * Starts route 70 with the video Uri under "url", the only extra that route requires;
         * transitions are turned off.
         */
        fun newInstanceVideoView(context: Context, videoUri: Uri) {
            Intent(context, FragmentContainerActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                it.putExtra("witch_fragment", 70)
                it.putExtra("url", videoUri)
            }.run(context::startActivity)
        }

        fun newInstanceProfile(
            context: Context,
            userId: Long,
            pageViewContext: String?
        ) {
            // Builds the intent through intentProfile, so fromLiveStream keeps its default of
            // false.
            intentProfile(context, userId, pageViewContext).also(context::startActivity)
        }

        /**
         * Builds the profile route (10) with "userId", so onCreate takes its userId branch with
         * the origin decided by the flags. No forExpiredMatch is set, so EXPIRE_MATCH is never
         * chosen from this intent.
         */
        fun intentProfile(
            context: Context,
            userId: Long,
            pageViewContext: String?,
            fromLiveStream: Boolean? = false
        ): Intent {
            return Intent(context, FragmentContainerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("witch_fragment", 10)
                putExtra("userId", userId)
                putExtra("fromLiveStream", fromLiveStream)
                putExtra("ctx", pageViewContext)
            }
        }
    }
}
