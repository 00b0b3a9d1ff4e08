/*
 * Runs a server-driven promo screen, from loading the offer to the purchase outcome. initPromo
 * either takes a ready PromoOffer or fetches one for a purchase context. setUpPromo then stores
 * the offer, context and listener, fills the nested Analytics object and picks the view method for
 * the offer type. The view calls back through PromoListener to select bundles, open info or store
 * screens, try a rewarded ad or buy. Purchases go through the router's billing calls, and
 * purchaseListener turns the billing outcome into tracking and OnTrialListener calls. attachView
 * must run before setUpPromo, because every view call is skipped while mMvpView is null, and
 * selectedBundle must be set before a buy.
 */
package com.peltaza.app.promo.presentation.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannedString
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.data.payment.offer.mapPromoMixLimitsContent
import com.peltaza.app.common.data.payment.offer.mapUpgradeSwitcherContent
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.ads.Ads
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.ShopPromoApiService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.SuccessStateAnimationFragment
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchInfoFragment
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.routing.SimpleRouter
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.promo.presentation.dynamic.exception.DynamicPromoException
import com.peltaza.app.promo.presentation.feature_description.PromoFeatureDescriptionFragment
import com.peltaza.app.promo.presentation.info.PromoInfoFragment
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.viper.BasePresenterWithoutWeakRef
import com.thefinestartist.finestwebview.FinestWebView
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.support.v4.withArguments

/**
 * Acts both as the coroutine scope for its background work and as the listener the promo views
 * call back into. The view lives in mMvpView and navigation goes through getRouter(), both from
 * the base presenter; either may be null, and most calls are then skipped silently.
 */
class DynamicPromoPresenter(
        val context: Context,
        val localeHelper: LocaleHelper,
        val apiService: ApiService,
        val shopPromoApiService: ShopPromoApiService,
        override val trackService: TrackService,
        val preferencesHelper: PreferencesHelper,
        val ownerSettings: OwnerSettings,
) : BasePresenterWithoutWeakRef<DynamicPromoView, Router>(), CoroutineScope, DynamicPromoView.PromoListener {

    /**
     * Created on first access. Until setUpPromo fills it, events carry its defaults, such as the
     * screen name "emptyPromoName".
     */
    val analytics: Analytics by lazy { Analytics(trackService) }

    /**
     * Null until the background gender load finishes; lookigForGender covers that gap.
     */
    var lookingForGender: Gender? = null
    /**
     * Receives every final outcome: cancel, failure, force close and the success block.
     */
    var onTrialListener: OnTrialListener? = null

    /**
     * Elapsed milliseconds of the last fetchPromoAsync call, whether it succeeded or failed. It
     * stays null when no fetch has run on this presenter, and then setUpPromo sends no fetch-time
     * event.
     */
    var promoFetchTime: Long? = null
    /**
     * Set in setUpPromo. Its type decides the info screen, the mix-limit promo feature card and
     * whether a successful buy plays the success animation.
     */
    var promoOffer: PromoOffer? = null
    /**
     * Holds the default 12 until setUpPromo replaces it. It goes to every billing call and the
     * store screen, and it also picks the rewarded ad and the incoming-likes strings.
     */
    var purchaseContext: Int = 12
    /**
     * The bundle a buy acts on. If it is null when a buy starts, buyPromoBundle only logs an
     * exception and no billing call or listener callback follows.
     */
    override var selectedBundle: PromoOfferBundle? = null

    //for coroutines
    var coroutineJob: CompletableJob = Job()
    /**
     * Handles uncaught failures in coroutines launched on this scope by force-closing the promo
     * through the listener. A launch that passes another CoroutineExceptionHandler in its context
     * replaces this one for that coroutine.
     */
    var coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        onTrialListener?.onForceClose(throwable)
    }
    var coroutineName = CoroutineName("DynamicPromoPresenter")

    /**
     * Falls back to Gender.OTHER while lookingForGender is still null, for example before the
     * background load in initPromo has finished.
     */
    override val lookigForGender: Gender get() = lookingForGender ?: Gender.OTHER

    /**
     * Null whenever no view is attached.
     */
    override val parentFragment: Fragment? get() = mMvpView?.parentFragment

    /**
     * Read from preferences again on every access, so no value is cached here.
     */
    override val reactions: FunnelResponse.Reactions? get() = preferencesHelper.getFunnelSettings().reactions


    /**
     * Builds a new list on every read. If the offer is a mix-limit promo with mapped content, a
     * server-driven PROMO card comes first. Seventeen fixed cards follow, each with string
     * resources, an icon and the same grey text and black title. The list is then sorted by
     * featureName, so the order in which the cards are added has no effect on what is displayed.
     */
    override val supportedFeaturesList: java.util.ArrayList<Feature> get() {
        val ownerObject = preferencesHelper.getFunnelSettings()
        val arrayEmptyList = ArrayList<Feature>()
        // The server card is added only when the type matches and mapPromoMixLimitsContent maps to
        // a non-null value. Otherwise the list holds only the fixed cards.
        if (promoOffer?.type == "mixLimitPromo") {
            promoOffer?.mapPromoMixLimitsContent?.let { promoMixLimitsContent ->
                arrayEmptyList += Feature(null).apply {
                    featureName = Feature.FeatureName.PROMO
                    title = promoMixLimitsContent.title
                    text = promoMixLimitsContent.subTitle
                    textColor = ContextCompat.getColor(context, R.color.warm_grey)
                    titleColor = Color.BLACK
                    textAlpha = 1.0f
                    // Unlike the fixed cards, which use a black timer, this card's timer is white.
                    timerColor = Color.WHITE
                    // The card's countdown and logo come from the server content, not from
                    // resources.
                    expireTs = promoMixLimitsContent.endTs
                    logoUrl = promoMixLimitsContent.promoUrl
                }
            }
        }
        // Every fixed card follows the same pattern: configure the builder, then take its finished
        // feature.
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.MAJOR_CRUSH
            setTitle(context.getString(R.string.promo_trial_mix_feature_major_crush_title))
            setText(context.getString(R.string.promo_trial_mix_feature_major_crush_description))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_mix_limit_major_crush
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.MARKET_DAILY_PACK
            setTitle(context.getString(R.string.promo_trial_mix_feature_daily_pack_title))
            // This card has a title but an empty description.
            setText("")
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.mix_limits_pack_of_features
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.MSG_PRIORITY
            setTitle(context.getString(R.string.promo_trial_mix_feature_message_priority_title))
            setText(context.getString(R.string.promo_trial_mix_feature_message_priority_description))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_dialogs
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.BOOST
            setTitle(context.getString(R.string.congratulation_profile_boost_x_1))
            setText(context.getString(R.string.congratulation_get_500_increase_in_profile_views))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_boost
        }.feature

        // Only purchaseContext 26 swaps in the "_visitors" variants of the incoming-likes title
        // and text. Any other value, including the default 12, uses the plain strings.
        val isContextVisitors = purchaseContext == 26
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.INCOMING_LIKES
            setTitle(if (isContextVisitors) context.getString(R.string.congratulation_visible_incoming_likes_visitors)
            else context.getString(R.string.congratulation_visible_incoming_likes))
            setText(if (isContextVisitors) context.getString(R.string.congratulation_discover_people_who_liked_you_visitors)
            else context.getString(R.string.congratulation_discover_people_who_liked_you))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_mixlimits_unblurs
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.INCOGNITO_MODE
            setTitle(context.getString(R.string.congratulation_incognito_mode))
            setText(context.getString(R.string.congratulation_incognito_mode_desc))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_incognito
        }.feature

        // Only a true advancedSympathyFilters picks the "additional filters" title. False or null
        // both pick the "extended filters" one.
        val name: Int =
                if (ownerObject.advancedSympathyFilters == true) R.string.congratulation_additional_filters
                else R.string.congratulation_extended_filters
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.EXTENDED_FILTERS
            setTitle(context.getString(name))
            setText(context.getString(R.string.congratulation_search_people_by_additional_filters))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_filters
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.ROLLBACK
            setTitle(context.getString(R.string.congratulation_unlimited_rollbacks))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_rollbacks
            setText(context.getString(R.string.congratulation_undo_your_hasty_swipes))
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.UNLIMITED_LIKES
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            setTitle(context.getString(R.string.promo_trial_mix_feature_unlimited_likes_title))
            setText(context.getString(R.string.promo_trial_mix_feature_unlimited_likes_description))
            feature.resIcon = R.drawable.img_unlimitedlikes
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.PAY_TO_REPLY
            setTitle(context.getString(R.string.promo_trial_mix_pay_to_replay_title))
            setText(context.getString(R.string.promo_trial_mix_pay_to_replay_descreption))
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
            feature.resIcon = R.drawable.img_limitsmix_answers_white
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            // The icon variant depends on the locale. Chinese, as reported by localeHelper, or
            // language code "ja" gets the _88 drawable, and every other language gets _79.
            val resIcon =
                    if (localeHelper.isChineseLang() || localeHelper.locale.language == "ja") {
                        R.drawable.img_mixlimits_compatibility_88
                    } else {
                        R.drawable.img_mixlimits_compatibility_79
                    }
            feature.featureName = Feature.FeatureName.COMPATIBILITY_QUIZ
            setTitle(context.getString(R.string.promo_trial_mix_compat_quiz_title))
            setText(context.getString(R.string.promo_trial_mix_compat_quiz_desc))
            feature.resIcon = resIcon
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.NEARBY_SEARCH
            setTitle(context.getString(R.string.promo_trial_mix_near_by_title))
            setText(context.getString(R.string.promo_trial_mix_near_by_sub_title))
            feature.resIcon = R.drawable.search_nearby_light_2
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature

        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.GLOBAL_SEARCH
            setTitle(context.getString(R.string.global_search_title))
            setText(context.getString(R.string.global_search_introduction_title))
            feature.resIcon = R.drawable.img_global_search
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature
        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.READ_RECEIPTS
            setTitle(context.getString(R.string.promo_trial_mix_get_receipts_title))
            setText(context.getString(R.string.promo_trial_mix_get_receipts_desc))
            feature.resIcon = R.drawable.img_limitsmis_read_receipts
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature

        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.MAGIC_OPENER
            setTitle(context.getString(R.string.magic_opener_title_promo))
            setText(context.getString(R.string.magic_opener_description))
            feature.resIcon = R.drawable.mixlim_magic_opener_light
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature

        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.UNLIMITED_SWIPES
            setTitle(context.getString(R.string.unlimited_swipes_title_promo))
            setText(context.getString(R.string.unlimited_swipes_description_promo))
            feature.resIcon = R.drawable.unlimited_swipes_logo_promo
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature

        arrayEmptyList += Feature.newBuilder().apply {
            feature.featureName = Feature.FeatureName.RECOMMENDED_PROFILE
            setTitle(context.getString(R.string.promo_trial_mix_recommended_profiles_title))
            setText(context.getString(R.string.promo_trial_mix_recommended_profiles_desc))
            feature.resIcon = R.drawable.recommended_profile_mix_limits
            feature.textColor = ContextCompat.getColor(context, R.color.warm_grey)
            feature.titleColor = Color.BLACK
            feature.textAlpha = 1.0f
            feature.timerColor = Color.BLACK
        }.feature

        // compareValues orders the entries by featureName's natural ordering and places null names
        // first.
        if (arrayEmptyList.size > 1) {
            arrayEmptyList.sortWith(Comparator { first, second -> compareValues(first.featureName, second.featureName) })
        }
        return arrayEmptyList
    }


    /**
     * A second tap on the bundle that is already selected (equal by ==) counts as a double tap and
     * starts the purchase at once. onClickContinueButton(false) skips the continue event because
     * trackDoubleTap has just logged this tap. For example, tapping A selects A and tracks a
     * choice, and tapping A again buys A.
     */
    override fun onBundleClick(bundle: PromoOfferBundle) {
        if (selectedBundle == bundle) {
            analytics.trackDoubleTap(bundle.key, bundle.trial)
            onClickContinueButton(false)
        } else {
            selectedBundle = bundle
            analytics.trackChoice(bundle.key, bundle.trial)
        }
    }

    /**
     * Stores the view's initial selection without tracking anything, so later taps compare against
     * it.
     */
    override fun onBundleSelectOnStart(selectedBundle: PromoOfferBundle?) {
        this.selectedBundle = selectedBundle
    }

    /**
     * Back, close and "got it" share one path. Each logs its own event, then
     * closePromoWithAnimation clears the promo stack and only then reports a cancel.
     */
    override fun onClickBackButton() {
        analytics.trackBack(selectedBundle)
        closePromoWithAnimation {
            onTrialListener?.onCancelClick()
        }
    }

    override fun onClickClosePromo() {
        analytics.trackClose(selectedBundle)
        closePromoWithAnimation {
            onTrialListener?.onCancelClick()
        }
    }

    /**
     * The view's continue button always logs the continue event before buying. Compare the
     * double-tap path, which skips it.
     */
    override fun onClickContinueButton() {
        onClickContinueButton(true)
    }

    override fun onClickGotItButton() {
        analytics.trackGotIt()
        closePromoWithAnimation {
            onTrialListener?.onCancelClick()
        }
    }

    /**
     * Picks the info screen by offer type. If the needed offer data is missing, or the router is
     * not a SimpleRouter in the limited-mutual case, nothing opens and only the info event has
     * been logged.
     */
    override fun onClickInfoButton() {
        analytics.trackInfo()
        when (promoOffer?.type) {
            "limitedMutualPromo" -> {
                (getRouter() as? SimpleRouter)?.stackFragment(ExpiredMatchInfoFragment().apply {
                    // Clearing the stacked fragment returns to the promo, and requestFocus hands
                    // input back to its view.
                    onGotItListener = {
                        (getRouter() as? SimpleRouter)?.clearStackFragment()
                        mMvpView?.requestFocus()
                    }
                })
            }
            "upgradeSwitcher" -> {
                // The upgrade switcher shows its parcelable feature description. With no
                // description nothing opens.
                promoOffer?.featuresDescription?.let { description ->
                    getRouter()?.stackFragment(PromoFeatureDescriptionFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("ARG_TAG_FEATURE_DESCRIPTION", description)
                        }
                    }, true)
                }
            }
            else -> {
                // All other types show the infoFeatures list. A null list opens nothing.
                promoOffer?.infoFeatures?.let { offerInfo ->
                    getRouter()?.stackFragment(PromoInfoFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("ARG_TAG_OFFER_INFO", offerInfo)
                        }
                        // The back event is logged only when this info screen closes. The stack is
                        // cleared only when the router is a SimpleRouter.
                        onCloseListener = {
                            analytics.trackInfoBack()
                            (getRouter() as? SimpleRouter)?.clearStackFragment()
                        }
                    }, true)
                }
            }
        }
    }

    /**
     * Passes isNegative = true, so a subscription bundle goes through upgradeSubscribe rather than
     * buySubscribe. Feature bundles are bought the same way on either path.
     */
    override fun onClickUpgradeButton() {
        analytics.trackContinue(selectedBundle)
        buyPromoBundle(purchaseContext, selectedBundle, true, purchaseListener)
    }

    /**
     * Runs only when the router is a FragmentActivity and an ads response is cached. The ad is
     * chosen by purchaseContext: 6 uses rewardedUnblur, 4 and the listed contexts use
     * rewardedChat, and every other context uses rewardedPromo. For example, context 31 uses
     * rewardedChat and the default 12 uses rewardedPromo. This method shows the loading dialog and
     * logs loading events.
     */
    override fun onRewardedButtonClick() {
        analytics.trackRewardedClick()

        (getRouter() as? FragmentActivity)?.let { activity ->
            preferencesHelper.getAdsResponse()?.let { ads ->
                val ad: Ads.Ad? = when (purchaseContext) {
                    6 -> {
                        ads.rewardedUnblur
                    }
                    4 -> {
                        ads.rewardedChat
                    }
                    29, 65, 31, 32, 33, 34, 35 -> {
                        ads.rewardedChat
                    }
                    else -> {
                        ads.rewardedPromo
                    }
                }

                val dialog = MaterialDialog.Builder(activity).apply {
                    progress(true, 0)
                    progressIndeterminateStyle(true)
                    cancelable(true)
                    canceledOnTouchOutside(true)
                    title(R.string.com_facebook_loading)
                }.build()
                // The dialog is shown before the checks. Only the failure branch below dismisses
                // it.
                dialog.show()

                // A null slot, whether from no ad for the context or no slot on the ad, leads to
                // the not-found toast.
                val indexStr = ad?.slot

                // The preference holds a wall-clock time in milliseconds before which rewarded ads
                // are not offered. When it is missing it reads as 0, so only the slot decides.
                if (System.currentTimeMillis() > preferencesHelper.sharedPreferences.getLong("rewarded_promo_ad_delay", 0L) && indexStr != null) {
                    trackService.trackEvent("trial_video_loading", indexStr).enqueue(TrackingRequestCallback)
                    analytics.trackAdLoading(indexStr)
                } else {
                    Toast.makeText(context, R.string.common_error_ads_not_found_try_later, Toast.LENGTH_LONG).show()
                    if (dialog.isShowing) dialog.dismiss()
                }
            }
        }
    }

    /**
     * Opens the terms page in an in-app web view with JavaScript and zoom controls enabled.
     * Because the base URL already contains '?', the locale goes on with '&'. A URL without a
     * query would get '?locale=' instead.
     */
    override fun onTermsClick() {
        val termsUrl = "https://billing.example/billing?apps"
        FinestWebView.Builder(context)
                .webViewJavaScriptEnabled(true)
                .webViewBuiltInZoomControls(true)
                .webViewDisplayZoomControls(true)
                // the app language is appended to the terms page as a locale parameter
                .show(context.getString(R.string.string_language).let { language ->
                    SpannedString.valueOf(
                            if (termsUrl.contains('?', true)) "$termsUrl&locale=$language"
                            else "$termsUrl?locale=$language"
                    ).toString()
                })
    }

    override fun openPremiumStoreWithFeature() {
        // This event takes the purchase context from analytics.contextPurchase, which setUpPromo
        // has synced with purchaseContext.
        analytics.trackService.trackEventAndCtx("click_featureLimitDailyPack_goToStore", SubscriptionConstants.getTrackPurchaseCtx(analytics.contextPurchase)).enqueue(TrackingRequestCallback)
        // The three flags are passed to the store fragment unchanged.
        var buttonsConfig = PremiumStoreSuccessStateFragment.ButtonsConfig(false, false, true)

        // The store is stacked under its own name. Closing it clears the "DynamicPromoPresenter"
        // stack, which dismisses the promo as well, while back and "go to finder" leave everything
        // as it is.
        getRouter()?.stackFragment(
                "premiumStoreFragmentStack",
                PremiumStoreFragment.newInstance(analytics.pageView, purchaseContext, buttonsConfig, null, object : PremiumStoreSuccessStateFragment.Listener {
                    override fun onCloseStore() {
                        getRouter()?.clearStackByName("DynamicPromoPresenter")
                    }

                    override fun onBackStore() {
                        // nothing to do
                    }

                    override fun onGoToFinder() {
                        // nothing to do
                    }
                }),
                true
        )
    }

    /**
     * Both branches open the profile with the promo's page view as the context string.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity, and
     * the expired-match branch adds the "forExpiredMatch" extra together with a fragment selector
     * extra.
     */
    override fun openUserProfile(userId: Long, openForExpiredMatch: Boolean) {
        if (openForExpiredMatch) {
            val pageView: String = analytics.pageView
            context.startActivity(Intent(context, FragmentContainerActivity::class.java)
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        putExtra("witch_fragment", 10)
                        putExtra("userId", userId)
                        putExtra("ctx", pageView)
                        putExtra("forExpiredMatch", true)
                    }
            )
        } else {
            FragmentContainerActivity.newInstanceProfile(context, userId, analytics.pageView)
        }
    }

    /**
     * After this call a buy does nothing until a bundle is chosen again.
     */
    override fun resetSelectedBundle() {
        selectedBundle = null
    }


    /**
     * The single billing callback for the continue, double-tap and upgrade paths. Every branch
     * logs against the current selectedBundle, so changing the selection during a purchase changes
     * what gets logged.
     */
    private val purchaseListener = object : IBillingListener {
        // A billing cancel only notifies the listener and does not clear the promo stack itself,
        // unlike the back and close buttons.
        override fun onCancel() {
            analytics.trackCancelBuy(selectedBundle)
            onTrialListener?.onCancelClick()
        }

        // Shows the nested error's detailMessage, or the fixed text "Error" when there is none.
        // The tracked reason is that error's message, which can be null.
        override fun onFailure(error: BillingError) {
            Toast.makeText(context, error.error.error?.detailMessage ?: "Error", Toast.LENGTH_LONG).show()
            analytics.trackFailedBuy(selectedBundle, error.error.error?.message)
            onTrialListener?.onFailedPurchase(error.error)
        }

        // The success event is logged first. Limited-mutual promos then play a success-state
        // animation, stacked under the promo's name, and run the close block when it ends. Every
        // other type runs the close block at once. With no router in the limited-mutual case, the
        // close block never runs.
        override fun onSuccess(result: BillingResult?) {

            analytics.trackSuccessBuy(selectedBundle)

            // The promo closes with its animation, then the listener hears of the purchase (or
            // subscription) and whether a congratulation will follow. A null result means none.
            val finishAnimationListener: () -> Unit =
                ClosePromoBlock(this@DynamicPromoPresenter, result ?: BillingResult(true, null))
            if (promoOffer != null && promoOffer?.type == "limitedMutualPromo") {
                getRouter()?.let { router ->
                    val text = context.getString(R.string.match_expire_success_state_text)
                    val fragment: SuccessStateAnimationFragment = SuccessStateAnimationFragment().withArguments("ARG_TAG_TEXT" to text)
                    fragment.onAnimationFinish = finishAnimationListener
                    router.stackFragment("DynamicPromoPresenter", fragment)
                }
            } else {
                finishAnimationListener()
            }
        }

    }

    /**
     * Computed on each access from the shared job, the name, the handler and Main. A launch adds
     * its own elements on top, as initPromo does with IO.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineJob + coroutineName + coroutineExceptionHandler + Dispatchers.Main


    //region COROUTINES

    internal suspend fun fetchPromoAsync(purchaseContext: Int): Result<PromoOffer> {

        // The timing covers the whole attempt, including failures, and promoFetchTime is set on
        // every outcome. There are three results. A server error gives failure(ErrorResponse).
        // Data that fails validate() throws InvalidDataThrowable, which the catch turns into a
        // failure. Anything else thrown, such as a network error, is returned as a failure. For
        // example, a 350 ms call later produces "<type>_fetchTime" with "350 ms".
        val timeStart = System.currentTimeMillis()
        val result: Result<PromoOffer> = try {
            val promoResponse = shopPromoApiService.getPromo(purchaseContext)
            val error = promoResponse.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (promoResponse.validate()) {
                Result.success(promoResponse)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
        val timePromo = System.currentTimeMillis() - timeStart
        promoFetchTime = timePromo

        return result
    }
    //endregion


    fun attachView(view: DynamicPromoView) {
        // Must come before setUpPromo. Otherwise every show method call below is skipped through
        // the null view.
        mMvpView = view
    }

    /**
     * Shows the offer the caller already has, or fetches the one for purchaseContext first. The
     * looked-for gender is loaded alongside, for the views that read it.
     */
    fun initPromo(context: Context?, purchaseContext: Int, pageViewContext: String, onTrialListener: OnTrialListener?, promoOffer: PromoOffer?) {
        // The gender load runs in the background on both paths and does not wait for the offer, so
        // early reads of lookigForGender may still get OTHER.
        launch(IO) { GenderLoader(this@DynamicPromoPresenter).run() }
        if (promoOffer != null) {
            // With an offer already in hand, set-up runs right away on the calling thread, no
            // fetch takes place and promoFetchTime is not updated.
            InitPromoSetUpTask(this, promoOffer, purchaseContext, pageViewContext, onTrialListener).run()
        } else {
            // The fetch path installs its own exception handler in place of the scope's
            // force-close handler.
            launch(IO + PromoExceptionHandler(this)) {
                InitPromoTask(this@DynamicPromoPresenter, purchaseContext, context, pageViewContext, onTrialListener).run()
            }
        }
    }

    /**
     * The order of steps matters. Offer, context and listener are stored first, then Analytics is
     * filled before any event, so the page-view and fetch-time events already carry the offer's
     * type and keys. Only after the events and the screen-shown report does the view get the
     * offer.
     */
    internal fun setUpPromo(purchaseContext: Int, limitPurchaseContext: Int, pageViewContext: String, onTrialListener: OnTrialListener?, promoOffer: PromoOffer) {

        this.purchaseContext = purchaseContext
        this.onTrialListener = onTrialListener
        this.promoOffer = promoOffer
        val rewardedAvailableForShow = isRewardedAvailableForShow(promoOffer)
        val type = promoOffer.type
        val fromTrial = promoOffer.fromTrial
        val trackingKey = promoOffer.trackingKey
        // Computed only for upgrade switchers. It is true when the first proposition has any
        // feature whose highlight is false, and false when all are highlighted. It is null when
        // there is no proposition, no features or a mapping exception, which runCatching absorbs.
        val isHighlighted: Boolean? = if (type == "upgradeSwitcher") {
            runCatching {
                promoOffer.mapUpgradeSwitcherContent?.propositions?.getOrNull(0)?.features?.any { !it.highlight }
            }.getOrNull()
        } else {
            null
        }

        analytics.apply {
            // A null type leaves the previous screen name, or the default, in place.
            type?.let { screenName = it }
            contextPurchase = purchaseContext
            this.limitPurchaseContext = limitPurchaseContext
            this.pageViewContext = pageViewContext
            isRewardedEnabled = rewardedAvailableForShow
            promoObject = promoOffer
            this.trackingKey = trackingKey
            this.fromTrial = fromTrial
            highlighted = isHighlighted
        }

        promoFetchTime?.let { analytics.trackTimerFetch(analytics.screenName, analytics.contextPurchase, it) }
        analytics.trackPageView(analytics.promoObject?.bundles)

        val apiService = apiService
        // Reported for every type, including unknown ones, because it runs before the type
        // dispatch.
        apiService.screenWasShown(type, trackingKey).enqueue(TrackingRequestCallback)

        // Each known type maps to one view method, and the presenter passes itself as that view's
        // listener.
        when (type) {
            "lifetimeWinback" -> {
                mMvpView?.showLifetimeWinbackPromo(promoOffer, this)
            }
            "mixLimitPromo", "mixLimitV2" -> {
                mMvpView?.showMixLimitsPromo(promoOffer, this)
            }
            "upgradeTrialPromo" -> {
                mMvpView?.showTrialUpgradeFullScreenPromo(promoOffer, this)
            }
            "swipeLimits" -> {
                mMvpView?.showSwipeLimits(promoOffer, this)
            }
            "upgradeTrialPromoPopover" -> {
                mMvpView?.showTrialUpgradePopoverPromo(promoOffer, this)
            }
            "limitedMutualPromo" -> {
                mMvpView?.showMatchExpiringPromo(promoOffer, this)
            }
            "premiumExpires" -> {
                mMvpView?.showPremiumExpirePromo(promoOffer, this)
            }
            "promoSales" -> {
                mMvpView?.showPromoSalesPromo(promoOffer, this)
                // Sales promos also start a background task with the offer once the view has been
                // asked to show it.
                launch(IO) { PromoShowTask(this@DynamicPromoPresenter, promoOffer).run() }
            }
            "featureLimitDailyPack" -> {
                mMvpView?.showFeatureLimitsDailyPackPromo(promoOffer, this)
            }
            "subscriptionStore" -> {
                mMvpView?.showSubscriptionStorePromo(promoOffer, this)
            }
            "upgradeSwitcher" -> {
                mMvpView?.showUpgradeSwitcherPromo(promoOffer, this)
            }
            "outOfLikesLimit" -> {
                mMvpView?.showOutOfLikesCountdownPromo(promoOffer, this)
            }
            else -> {
                // For an unknown type, the error event uses the type as screen name, the user sees
                // a toast, the listener is force-closed with a throwable naming the type, and the
                // promo stack is cleared.
                analytics.trackError()

                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
                this.onTrialListener?.onForceClose(Throwable("Error undefined promo type: " + promoOffer.type))

                getRouter()?.clearStackByName("DynamicPromoPresenter")
            }
        }
    }


    /**
     * **************************************************************************************************************************
     * UTILS
     * **************************************************************************************************************************
     */
    override fun isRewardedAvailableForShow(promoOffer: PromoOffer): Boolean {
        // Only the offer's rewarded flag decides this.
        if (!promoOffer.rewarded) return false
        return true
    }

    /**
     * Only two bundle fields are required, key and isFeature. A feature bundle goes to
     * buyPurchase. Otherwise isNegative picks upgradeSubscribe (upgrade button) or buySubscribe
     * (continue and double tap). If either field is null, an exception is logged with the values
     * and the listener is never called. The owner id is -1 when the stored id is missing, and it
     * is passed on as is.
     */
    fun buyPromoBundle(
            purchaseContext: Int,
            offerBundle: PromoOfferBundle?,
            isNegative: Boolean,
            listener: IBillingListener?,
    ) {
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

        val sku = offerBundle?.key
        val isFeature = offerBundle?.isFeature

        if (sku != null && isFeature != null) {
            when {
                isFeature -> {
                    getRouter()?.buyPurchase(purchaseContext, ownerId, sku, listener)
                }
                isNegative -> {
                    getRouter()?.upgradeSubscribe(purchaseContext, ownerId, sku, listener)
                }
                else -> {
                    getRouter()?.buySubscribe(purchaseContext, ownerId, sku, listener)
                }
            }
        } else {
            AnalyticsLogger.logException(DynamicPromoException("Invalid params for buy bundle: sku = $sku, ownerId = $ownerId, isFeature = $isFeature"))
        }
    }

    /**
     * With a view attached, the stack is cleared and the block runs only after the view's close
     * animation ends. Without a view, both happen at once. In both cases the stack is cleared
     * before the block runs.
     */
    fun closePromoWithAnimation(afterAnimationBlock: (() -> Unit)?) {
        mMvpView?.let { view ->
            view.playCloseAnimation {
                getRouter()?.clearStackByName("DynamicPromoPresenter")
                afterAnimationBlock?.invoke()
            }
        } ?: run {
            getRouter()?.clearStackByName("DynamicPromoPresenter")
            afterAnimationBlock?.invoke()
        }
    }

    /**
     * False only on the double-tap path, which has already logged its own event. Both paths buy
     * with isNegative = false.
     */
    fun onClickContinueButton(trackClick: Boolean) {
        if (trackClick) {
            analytics.trackContinue(selectedBundle)
        }
        buyPromoBundle(purchaseContext, selectedBundle, false, purchaseListener)
    }

    //region ANALYTICS

    class Analytics constructor(val trackService: TrackService) {

        /* OUTSIDE PROPERTIES */
        var screenName: String = "emptyPromoName"
        /**
         * Synced from setUpPromo. It is turned into the "ctx" value of most events through
         * getTrackPurchaseCtx.
         */
        var contextPurchase: Int = 12
        /**
         * Sent both raw as "limitPurchaseId" and converted as "limit_context".
         */
        var limitPurchaseContext: Int = 12
        /**
         * Sent only in the page-view payload.
         */
        var pageViewContext: String = "emptyPromoPageViewContext"
        var isRewardedEnabled: Boolean = false
        /**
         * Its bundles decide the "feature" flag of every payload.
         */
        var promoObject: PromoOffer? = null
        var trackingKey: String? = null
        var fromTrial: Boolean? = null
        /**
         * Set only for upgrade switchers. For other types it stays null.
         */
        var highlighted: Boolean? = null

        /* METHODS */
        fun trackRewardedClick() {
            // Event names embed screenName. For example, "promoSales" gives
            // "click_promoSales_video_btn".
            trackService.trackEventAndCtx("click_${screenName}_video_btn", SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackAdLoading(adSlot: String) {
            // The ad slot is sent as the event value together with the purchase context.
            trackService.trackEventAndCtx("${screenName}_video_loading", adSlot,
                    SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        /**
         * The payload repeats the promo-wide fields, adds the selected bundle key (null if none)
         * and sends the purchase context as ctx.
         */
        fun trackBack(selectedBundle: PromoOfferBundle?) {
            trackService.trackEventAndCtx(
                    "click_" + screenName + "_back",
                    mapOf(
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "trackingKey" to trackingKey,
                            "bundle_key" to selectedBundle?.key,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackClose(selectedBundle: PromoOfferBundle?) {
            trackService.trackEventAndCtx(
                    "click_" + screenName + "_close",
                    mapOf(
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "trackingKey" to trackingKey,
                            "bundle_key" to selectedBundle?.key,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        /**
         * A missing bundle key or trial is sent as "" rather than null here.
         */
        fun trackContinue(selectedBundle: PromoOfferBundle?) {
            trackService.trackEventAndCtx(
                    "click_" + screenName + "_continue",
                    mapOf(
                            "bundle_key" to (selectedBundle?.key ?: ""),
                            "limitPurchaseId" to limitPurchaseContext,
                            "trial" to (selectedBundle?.trial ?: ""),
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        /**
         * Logs the bundle that was just picked, with a trial flag that may be null.
         */
        fun trackChoice(bundleKey: String?, trial: Boolean?) {
            trackService.trackEventAndCtx(
                    "click_" + screenName + "_choice",
                    mapOf(
                            "bundle_key" to (bundleKey ?: ""),
                            "trial" to trial,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "limitPurchaseId" to limitPurchaseContext,
                            "feature" to isPromoHasFeatureBundle(),
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        /**
         * Unlike most events, the info ones use trackEvent with no purchase-context argument, so
         * only the JSON payload carries context.
         */
        fun trackInfo() {
            trackService.trackEvent("click_" + screenName + "_info",
                    mapOf(
                            "limitPurchaseId" to limitPurchaseContext,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "is_rewarded" to isRewardedEnabled,
                            "feature" to isPromoHasFeatureBundle(),
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson()).enqueue(TrackingRequestCallback)
        }

        fun trackInfoBack() {
            // The name becomes "click_<screen>_info_back".
            trackService.trackEvent("click_" + screenName + "_info" + "_back",
                    mapOf(
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson()
            ).enqueue(TrackingRequestCallback)
        }

        fun trackGotIt() {
            // The smallest payload: no bundle, trial or highlight fields.
            trackService.trackEventAndCtx(
                    "click_" + screenName + "_gotIt",
                    mapOf(
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackDoubleTap(bundleKey: String?, trial: Boolean?) {
            // The name becomes "click_<screen>_doubleTap_continue". It has no highlight or
            // upgrade-trial fields.
            trackService.trackEventAndCtx("click_" + screenName + "_doubleTap" + "_continue",
                    mapOf(
                            "bundle_key" to (bundleKey ?: ""),
                            "trial" to trial,
                            "limitPurchaseId" to limitPurchaseContext,
                            "feature" to isPromoHasFeatureBundle(),
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackPageView(bundles: List<PromoOfferBundle>?) {
            // The keys are sorted so the same bundle set gives the same list whatever order the
            // server sent. Null bundles give null keys.
            val bundlesKeys: List<String?>? = bundles?.sortedBy { it.key }?.map { it.key }
            trackService.trackEventAndCtx("pageview_" + screenName,
                    mapOf(
                            "pageViewCtx" to pageViewContext,
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "bundle_keys" to bundlesKeys,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackTimerFetch(promoName: String?, purchaseContext: Int, time: Long) {
            // The promo name is passed in rather than read from screenName. For example,
            // "swipeLimits" with 350 gives "swipeLimits_fetchTime" and "350 ms".
            trackService.trackEventAndCtx(promoName + "_fetchTime", time.toString() + " ms", SubscriptionConstants.getTrackPurchaseCtx(purchaseContext)).enqueue(TrackingRequestCallback)
        }

        fun trackSuccessBuy(selectedBundle: PromoOfferBundle?) {
            // Only the success payload includes the bundle's upgrade flag.
            trackService.trackEventAndCtx("bought_" + screenName,
                    mapOf(
                            "bundle_key" to (selectedBundle?.key ?: ""),
                            "trial" to (selectedBundle?.trial ?: ""),
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "limitPurchaseId" to limitPurchaseContext,
                            "feature" to isPromoHasFeatureBundle(),
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "upgrade" to selectedBundle?.upgrade,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackFailedBuy(selectedBundle: PromoOfferBundle?, failReason: String?) {
            // failReason is the billing error message and may be null.
            trackService.trackEventAndCtx("bought_" + screenName + "_failed",
                    mapOf(
                            "bundle_key" to (selectedBundle?.key ?: ""),
                            "trial" to (selectedBundle?.trial ?: ""),
                            "limitPurchaseId" to limitPurchaseContext,
                            "is_rewarded" to isRewardedEnabled,
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "feature" to isPromoHasFeatureBundle(),
                            "failReason" to failReason,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackCancelBuy(selectedBundle: PromoOfferBundle?) {
            // Logged when the billing flow reports a user cancel, before the listener is told.
            trackService.trackEventAndCtx("bought_" + screenName + "_cancel",
                    mapOf(
                            "bundle_key" to (selectedBundle?.key ?: ""),
                            "trial" to (selectedBundle?.trial ?: ""),
                            "upgrade_trial" to fromTrial,
                            "highlighted" to highlighted,
                            "limitPurchaseId" to limitPurchaseContext,
                            "feature" to isPromoHasFeatureBundle(),
                            "is_rewarded" to isRewardedEnabled,
                            "trackingKey" to trackingKey,
                            "limit_context" to SubscriptionConstants.getTrackPurchaseCtx(limitPurchaseContext),
                    ).toJson(), SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        fun trackError() {
            // Sent only for an offer type that setUpPromo does not recognize.
            trackService.trackEventAndCtx("${screenName}_error_undefined_type", SubscriptionConstants.getTrackPurchaseCtx(contextPurchase)).enqueue(TrackingRequestCallback)
        }

        /* MAIN PROPERTIES */
        val pageView: String
            get() = "pageview_" + screenName

        /* UTILS */
        fun isPromoHasFeatureBundle(): Boolean {
            // False for a null or empty bundle list. Otherwise true when at least one bundle is a
            // feature.
            return promoObject?.bundles?.takeIf { it.isNotEmpty() }?.any { it.isFeature } ?: false
        }
    }
    //endregion
}
