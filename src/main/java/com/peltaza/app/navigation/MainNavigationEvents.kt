/*
 * Defines every navigation request the main screen can receive as one sealed hierarchy, so a
 * `when` over it can list all destinations. Each subtype carries only the arguments its
 * destination needs, such as an id, a pageView string or a payload object. Some related requests
 * are grouped under nested sealed classes. All of them inherit one mutable handled flag, which
 * lives on the event instance rather than being passed to the destination.
 */
package com.peltaza.app.navigation

import android.os.Bundle

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.promo.data.hidden_likes.HiddenLikesPromo
import com.peltaza.app.stream.components.contest.entity.StreamContestCollect
import com.peltaza.app.videocall.entity.Receiver

sealed class MainNavigationEvents {

    /**
     * The flag is a plain mutable field in the base class body, so each instance keeps its own
     * value. Because objects are singletons, every emission of the same object shares a single
     * flag.
     */
    var handled: Boolean = false

    object Verification : MainNavigationEvents()

    object DailyPackOnStart : MainNavigationEvents()

    /**
     * Data class equality and hashCode use only constructor properties. Two Recovery events with
     * the same hash are equal even when one has handled set and the other does not.
     */
    data class Recovery(val hash: String) : MainNavigationEvents()

    class Filling(val pageView: String) : MainNavigationEvents()

    object FillingInstagram : MainNavigationEvents()

    object FillingSnap : MainNavigationEvents()

    /**
     * Only rateType is required: ShowRateApp("x") yields showByInapp = null and isSkippable =
     * true.
     */
    data class ShowRateApp(
        val rateType: String,
        val showByInapp: Boolean? = null,
        val isSkippable: Boolean = true
    ) : MainNavigationEvents()

    object ShowProfileCompletionChecklist : MainNavigationEvents()

    data class EmailShouldVerify(
        val pageView: String,
    ) : MainNavigationEvents()

    object ChangeEmail : MainNavigationEvents()

    object ChangePassword : MainNavigationEvents()

    object EmailVerified : MainNavigationEvents()

    data class PremiumStore(val pageView: String, val purchaseContext: Int? = null) : MainNavigationEvents()

    /**
     * Nested sealed groups let a consumer match the whole group with one `is` branch, or match
     * each member separately.
     */
    sealed class ShouldPrefetch : MainNavigationEvents() {

        class UniversalPromoToFetch(val id: String) : ShouldPrefetch()
    }

    sealed class DeeplinkAction : MainNavigationEvents() {

        class UpdateFinderFilters(val map: Map<String, Any?>) : DeeplinkAction()
    }

    object OpenMeLevelPage : MainNavigationEvents()

    /**
     * A class with no properties and no data modifier compares by identity, so each
     * OpenProfileInterests() is a distinct event with its own handled flag.
     */
    class OpenProfileInterests : MainNavigationEvents()

    class OpenProfileAnswers : MainNavigationEvents()

    data class CompatQuiz(
        val userId: Long?,
        val pageView: String
    ) : MainNavigationEvents()

    object OpenIncomingLikes : MainNavigationEvents()

    class ShowHiddenLikesUnblurPromo(val promo: HiddenLikesPromo) : MainNavigationEvents()

    class OpenStreamContestCollect(val collectContest: StreamContestCollect) : MainNavigationEvents()

    object OpenMyDiamonds : MainNavigationEvents()

    class OpenStreamContest(val contestId: Long) : MainNavigationEvents()

    class OpenAffiche(val afficheId: Long) : MainNavigationEvents()

    object OpenGuaranteedLike : MainNavigationEvents()

    /**
     * promo defaults to null, so OpenPromo(ctx, pageView) is a valid event with no offer attached.
     */
    data class OpenPromo(val ctx: Int, val pageView: String, val promo: PromoOffer? = null) :
        MainNavigationEvents()

    data class OpenBoost(val pageView: String, val subCtx: Int? = null) :
        MainNavigationEvents()

    object Upsale : MainNavigationEvents()

    class Kasha(val type: String, val showUpsale: Boolean) : MainNavigationEvents()

    object OpenUserBenefits : MainNavigationEvents()

    object OpenTermsOfService : MainNavigationEvents()

    object OpenPrivacyPolicy : MainNavigationEvents()

    object OpenVipInfo : MainNavigationEvents()

    sealed class VideoCall : MainNavigationEvents() {

        class Incoming(val receiver: Receiver) : VideoCall()

        class StartVideoCall(val receiver: Receiver) : VideoCall()
    }

    /**
     * Bundle does not override equals, so two OpenConfirmPrompt events are equal only when they
     * hold the same Bundle instance.
     */
    data class OpenConfirmPrompt(val args: Bundle) : MainNavigationEvents()

    data class OpenMutual(val mutual: MutualDTO) : MainNavigationEvents()

    data class ThreadWithUser(val user: User, val pageView: String) : MainNavigationEvents()

    data class OpenUxScore(val response: UxScoresResponse) : MainNavigationEvents()

    class UxSurvey(val item: UxSurveyResponse.Survey) : MainNavigationEvents()

    data class OpenWeb(val url: String) : MainNavigationEvents()

    data class OpenProfile(val userId: Long, val pageView: String) : MainNavigationEvents()

    data class MyProfile(val pageView: String) : MainNavigationEvents()
    
    /**
     * Unlike MyProfile, pageView here may be null.
     */
    data class EditProfile(val pageView: String?) : MainNavigationEvents()

    object Settings : MainNavigationEvents()

    object NotificationSettings : MainNavigationEvents()

    object VideoCallSettings : MainNavigationEvents()

    data class SelectTab(val tab: TabControl) : MainNavigationEvents()

    object BlackList : MainNavigationEvents()

    object DeleteAccount : MainNavigationEvents()

    object DeleteSelectAccount : MainNavigationEvents()

    object PrivacyCenter : MainNavigationEvents()

    object Reward : MainNavigationEvents()

    object Visitors : MainNavigationEvents()

    object Ideas : MainNavigationEvents()

    class MyFeatures : MainNavigationEvents()

    /**
     * This group mixes an event that carries an id (JoinToStream) with a singleton (START) that
     * carries nothing.
     */
    sealed class LiveStream : MainNavigationEvents() {

        class JoinToStream(val id: Long) : LiveStream()

        object START : LiveStream()
    }

    object CreateExperience : MainNavigationEvents()

    object OpenLiveConnect : MainNavigationEvents()

    /**
     * isOwn travels with the id, so the receiver gets both values from the event without a further
     * lookup.
     */
    class OpenExperience(val id: Long, val isOwn: Boolean) : MainNavigationEvents()

    class OpenExperienceRequests(val id: Long) : MainNavigationEvents()

    class OpenExperienceCategories(val id: Long) : MainNavigationEvents()

    object OpenAllExperience : MainNavigationEvents()

    object ShowPantomime : MainNavigationEvents()

    class OpenChat(val id: Long) : MainNavigationEvents()

    class OpenCommunity(val id: Long) : MainNavigationEvents()

    /**
     * Being an object, FinderFilters shares one handled flag across all its emissions, like the
     * other singletons above.
     */
    object FinderFilters : MainNavigationEvents()
}
