/*
 * Turns profile-screen actions into app navigation: likes, chat threads, video calls, the
 * compatibility quiz, the edit and interests screens, major crush and profile sharing.
 * attachFragment has to be called first. It stores the host fragment and builds a LocaleHelper
 * from that fragment's context. Every other method reaches the context, the activity or the Router
 * through the stored fragment, and quietly does nothing when it is missing. Likes and major
 * crushes go through feature-consume services, which either carry out the action or return promo
 * data that PromoFactory shows on the Router activity, and an allowed major crush reuses
 * onUserThread.
 */
package com.peltaza.app.profile

import android.content.Intent
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.IO
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.experienceV2.ui.create.CreateExperienceFragmentV2
import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.navigation.helpers.onBadgeClick
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.branch.ShareHelper
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.videocall.VideoCallActivity
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * App level implementation of the profile navigation.
 */
class AppProfileNavigation(
    private val preferencesHelper: PreferencesHelper,
    private val promoFactory: PromoFactory,
    private val userSympathyService: UserSympathyService,
    private val majorCrushService: MajorCrushService,
    private val majorCrushAnalytics: MajorCrushAnalytics,
    inAppNotificationCenter: InAppNotificationCenter,
) : ProfileNavigation {

    /**
     * Host fragment set by attachFragment; navigation calls are skipped while it is null.
     */
    private var fragment: Fragment? = null
    /**
     * Set only when the attached fragment has a context; onUserLike returns without doing anything
     * while this is null.
     */
    private var localeHelper: LocaleHelper? = null
    /**
     * Built lazily on the first share and reused after that; it stays null if its constructor
     * throws.
     */
    private var shareHelper: ShareHelper? = null

    override fun attachFragment(fragment: Fragment) {
        this.fragment = fragment
        // Without a context the fragment is still stored, but localeHelper keeps its previous
        // value, which is null on the first call.
        val context = fragment.context ?: return
        localeHelper = LocaleHelper(context)
    }

    /**
     * Forwards to the navigation helper together with the stored fragment; the click is dropped if
     * no fragment is attached.
     */
    override fun onBadgeClick(badge: Badge, clickResult: Long) {
        fragment?.let { onBadgeClick(it, badge, clickResult) }
    }

    /**
     * The sympathy service either consumes the like and calls success, or hands back promo data;
     * success also runs after a purchase or subscription made from that promo.
     */
    override suspend fun onUserLike(user: SimpleUser, pageView: String?, withMutual: Boolean, questionId: Long?, entryPoint: String?, success: () -> Unit) {
        localeHelper ?: return
        val mutualUser = MutualUser(
            user.id, 
            user.name,
            Image(user.image),
            gender = when (user.gender.type) {
                1 -> "male"
                2 -> "female"
                else -> "other"
            },
        )
        // The mutual payload is built only when withMutual is set. It uses the funnel's
        // matchExpireDays and adds the "mutual" sound only when mutualInAppSoundEnabled is exactly
        // true, so null counts as off.
        val mutualDTO = if (withMutual) {
            val settings = preferencesHelper.getFunnelSettings()
            MutualDTO.createFromParams(
                settings.matchExpireDays,
                mutualUser,
                localeHelper!!,
                sound = if (settings.mutualInAppSoundEnabled == true) "mutual" else null,
            )
        } else {
            null
        }
        // A non-null questionId turns the like into an answer like, with entryPoint passed as the
        // comment and showMutual following whether a mutual payload exists. In both actions a null
        // pageView becomes an empty string.
        val action = if (questionId != null) {
            UserSympathyService.Action.AnswerLike(
                userId = user.id,
                answerId = questionId,
                pageViewContext = pageView ?: "",
                comment = entryPoint,
                mutualDTO = mutualDTO,
                showMutual = mutualDTO != null,
                subInfo = null,
            )
        } else {
            UserSympathyService.Action.Like(
                userId = user.id,
                pageViewContext = pageView ?: "",
                mutualDTO = mutualDTO,
            )
        }

        // The promo is shown only if the host activity implements Router; otherwise nothing is
        // shown and success is never called.
        userSympathyService.consumeFeatureOrShowPromo(action, onResult = { success() }) { promoWhy, promoOffer, promoCode ->
            (fragment?.activity as? Router)?.let { router ->
                promoFactory.showPromo(
                    router,
                    promoWhy,
                    pageView ?: "",
                    promoOffer.getOrNull(),
                    object : OnTrialListenerImpl() {
                        override fun onSuccessPurchase(isPurchase: Boolean) {
                            success()
                        }
                
                        override fun onSuccessSubscribe(isSubscribe: Boolean) {
                            success()
                        }
                
                        // Cancelling the promo leaves success uncalled.
                        override fun onCancelClick() {}
                    },
                )
            }
        }
    }

    override fun onUserThread(profile: SimpleUser, isChatRequest: Boolean, purchase: Boolean, pageView: String?) {
        val context = fragment?.context ?: return
        val user = User.fromSimpleUser(profile)
        if (isChatRequest) {
            // The first-chat-request flag starts as true and is set to false on the first chat
            // request, after which it stays false.
            if (preferencesHelper.sharedPreferences.getBoolean("first_chat_request", true)) {
                preferencesHelper.sharedPreferences.edit { putBoolean("first_chat_request", false) }
            }
            
            // Purchase chat requests are started for a result on the activity, so the result
            // reaches the activity's onActivityResult and not the fragment's.
            if (purchase) {
                val intent = Intent(context, ThreadActivity::class.java).apply {
                    putExtra("user", user.id)
                    putExtra("is_purchase_context", true)
                    putExtra("is_chat_request_as_like", true)
                    putExtra("ctx", pageView)
                }
                fragment?.activity?.startActivityForResult(intent, 35126)
            } else {
                ThreadActivity.newInstanceWithPurchase(context, user, pageView)
            }
        } else {
            // For a plain thread a null pageView is passed as an empty string.
            ThreadActivity.newInstance(context, user, pageView ?: "")
        }
    }

    override fun onVideoCall(user: SimpleUser) {
        // If building the Receiver throws, the user's name, id and image are logged along with the
        // exception, and no call starts.
        runCatching {
            Receiver(
                userName = user.name,
                userId = user.id,
                imageUrl = user.image,
            )
        }.onFailure {
            AnalyticsLogger.log("Username: ${ user.name }, Id: ${ user.id }, Avatar: ${ user.image }")
            AnalyticsLogger.logException(it)
        }.getOrNull()?.let {
            Timber.d("startVideoCall() called $it")
            // With no activity available, the failure is logged instead of starting the call.
            fragment?.activity?.let { activity ->
                VideoCallActivity.startVideoCall(activity, it)
            } ?: AnalyticsLogger.log("Unable start video call from profile fragment, can't find activity")
        }
    }

    override fun openCompatibility(userId: Long, pageView: String?, onQuizIncompleted: ((score: Int) -> Unit)?) {
        (fragment?.activity as? Router)?.stackFragment("CompatQuizFragment", CompatQuizFragment.newInstance(userId, pageView ?: "", object : CompatQuizFragment.QuizListener {

            // On every quiz update, whatever isFinished says, activeIndex is reported as the
            // score, and 0 is used when it is null.
            override fun onQuizUpdate(activeIndex: Int?, questionsTotalCount: Int?, isFinished: Boolean?) {
                onQuizIncompleted?.invoke(activeIndex ?: 0)
            }

        }))
    }

    override fun openCreateExperience() {
        (fragment?.activity as? Router)?.stackFragment(CreateExperienceFragmentV2.newInstance(false))
    }

    /**
     * The pageView factory is used only when pageView is non-null; otherwise the no-argument one
     * is used.
     */
    override fun openEditProfile(pageView: String?) {
        (fragment?.activity as? Router)?.stackFragment("EditProfileFragment",
            pageView?.let { EditProfileFragment.newInstance(it) } ?: EditProfileFragment.newInstance())
    }

    override fun openFilling(source: String?, pageView: String) {
        fragment?.let { FillingActivity.newInstance(source, pageView, it) }
    }

    /**
     * The fragment is built with pageViewId when it is present and without it otherwise.
     */
    override fun openInterests(pageViewId: String?) {
        (fragment?.activity as? Router)?.stackFragment(pageViewId?.let { ProfileInterestsFragment.newInstance(it) } ?: ProfileInterestsFragment.newInstance(), true)
    }

    override suspend fun openMajorCrush(user: SimpleUser, pageView: String, success: () -> Unit) {
        withContext(IO) {
            // The click is tracked before the limit check, so blocked attempts are counted too.
            majorCrushAnalytics.trackClickMajorCrush(user.id, pageView)
            val majorCrushLimit = majorCrushService.majorCrushLimit
            val limited = majorCrushLimit?.limited
            val countLeft = majorCrushLimit?.countLeft
            // Without complete limit data the major crush is allowed
            val isChatRequestAllowed = limited == null || countLeft == null || !limited || countLeft > 0
            if (isChatRequestAllowed) {
                // Allowed crushes open a chat request thread without the purchase flow.
                onUserThread(profile = user, isChatRequest = true, purchase = false, pageView = pageView)
            } else {
                majorCrushService.obtainPromo { promoWhy, promoOffer, promoCode ->
                    (fragment?.activity as? Router)?.let { router ->
                        if (promoCode) {
                            promoFactory.showPremiumStore(router, pageView, promoWhy, buttonsConfig = null, premiumStoreSuccessStateListener = null)
                        } else {
                            promoFactory.showPromo(router, promoWhy, pageView, promoOffer.getOrNull())
                        }
                    }
                }
            }
        }
    }

    override fun shareProfile(profileForShare: ProfileForShare) {
        if (shareHelper == null) {
            // With no context the share is abandoned before the helper is created.
            val context = fragment?.context ?: return
            shareHelper = runCatching { ShareHelper(context) }.getOrNull()
        }
        val helper = shareHelper
        // The helper is captured before launching, and the share runs on IO in the fragment's
        // lifecycleScope, so it is cancelled when that lifecycle is destroyed.
        fragment?.lifecycleScope?.launch(Dispatchers.IO) {
            helper?.shareBranchUser(profileForShare)
        }
    }
}
