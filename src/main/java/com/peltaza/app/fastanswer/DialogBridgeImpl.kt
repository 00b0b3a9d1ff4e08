/*
 * Implements DialogsBridge for the dialogs screens: it reads flags and stored values from
 * PreferencesHelper and shared preferences, starts the thread, profile and boost screens, and
 * passes likes to UserSympathyService. Socket raw events are wrapped into DialogsRawJsonNodeEvent
 * for the dialogs layer. saveRecommendedProfileHint writes the recommended-profile hint and
 * getRecommendedProfileHint reads it back under the same two keys, so those keys must stay in
 * step. The random talk tip flag reads true until randomTalkTipClose stores false.
 */
package com.peltaza.app.fastanswer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.peltaza.app.boost.BoostButtonConfigurator
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.network.data.DialogsRawJsonNodeEvent
import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.ui.locale.LocaleHelper
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import org.jetbrains.anko.support.v4.withArguments

class DialogBridgeImpl(
    private val context: Context,
    private val preferencesHelper: PreferencesHelper,
    private val ownerSettings: OwnerSettings,
    private val countersRepository: CountersRepository,
    private val userSympathyService: UserSympathyService,
    private val ownerRepository: OwnerUserRepository,
    private val localeHelper: LocaleHelper,
) : DialogsBridge {

    private val adSent by lazy { preferencesHelper.getAdsResponse()?.messageSent }

    /**
     * Returns -1 when no warmup response is stored.
     */
    override fun helperId(): Long = preferencesHelper.getWarmupResponse()?.helperId ?: -1

    override fun showDialogVerified(): Boolean = preferencesHelper.getFunnelSettings().showDialogVerified

    /**
     * Скрывать ли статусы сообщений "отправлено" , "прочитано"
     */
    override fun shouldHideReceipts(): Boolean = preferencesHelper.getFunnelSettings().hideReadStatus

    private val atomicInt = AtomicInteger()

    override fun refreshCounters() {
        countersRepository.refresh()
    }

    override fun listenEvents(): Flow<DialogsRawJsonNodeEvent> {
        // Each socket event is wrapped with its raw JSON. The lambda always builds an object, so
        // no event is dropped at this step.
        return SocketNotifier.listenRawEvents().mapNotNull { socketRawEvent ->
            DialogsRawJsonNodeEvent(socketRawEvent.rawJson)
        }
    }

    /**
     * The context parameter hides the field, so this.context is used to launch the activity.
     */
    override fun openThread(userId: Long, context: String) {
        AnalyticsLogger.trackEvent("open_thread", bundleOf("action" to "dialogs"))
        ThreadActivity.newInstance(this.context, User(userId), context)
    }
    override fun openThreadFromRecommendedProfiles(userId: Long, context: String) {
        val user = User(userId)
        // The thread screen reads the user id, the recommended flag and the context string from
        // these extras. FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through a Context
        // that may not be an Activity.
        val intent = Intent(this.context, ThreadActivity::class.java).apply {
            putExtra("user", user.id)
            putExtra("isRecommendedProfile", true)
            putExtra("ctx", context)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this.context.startActivity(intent)
    }
    override fun openUserProfile(userId: Long, activity: Activity) {
        FragmentContainerActivity.newInstanceProfile(activity, userId,
            "pageview_featuredProfiles")
    }

    /**
     * Each call builds a new configurator tied to the fragment, which logs clicks under the
     * featured-profiles boost event.
     */
    override fun initBoostButton(view: View, fragment: Fragment) {
        val boostButtonConfigurator = BoostButtonConfigurator(
            fragment,
            null,
            null,
            "click_featuredProfiles_boostIcon",
            false
        )

        boostButtonConfigurator.init(view)
    }

    override suspend fun likeUser(item: FeaturedProfileEntity, userLikedListener: () -> Unit) {
        val funnelSettings = preferencesHelper.getFunnelSettings()
        // This gives "mutual" only when the setting is exactly true. A false or null setting
        // leaves the sound null.
        val bumpSound = funnelSettings.mutualInAppSoundEnabled.takeIf { it == true }?.let { "mutual" }
        var mutualUser: MutualUser? = null
        // A MutualUser is built only when item.isLiked is set. Otherwise mutualDTO stays null and
        // the like is sent without mutual data.
        if (item.isLiked) {
            // Unknown gender values fall back to Gender.NONE
            val gender = Gender.values().firstOrNull { it.type == item.genderValue } ?: Gender.NONE
            // A missing avatar gives an empty image URL instead of null.
            mutualUser = MutualUser(item.userId, item.name, Image(item.avatar?.urlM.orEmpty()),
                null, gender.string(), item.isOnline)
        }

        val mutualDTO = mutualUser?.let {
            MutualDTO.createFromParams(funnelSettings.matchExpireDays, it, localeHelper, bumpSound)
        }

        val action = UserSympathyService.Action.Like(
            item.userId,
            "pageview_featuredProfiles",
            mutualDTO,
            true
        )

        // The listener runs only on success. A failed like is not reported back to the caller.
        userSympathyService.consumeFeature(action){
            if (it.isSuccess()) {
                userLikedListener.invoke()
            }
        }
    }

    /**
     * A null hint writes null to both keys. For SharedPreferences this removes the keys, so a
     * later read returns a hint with null fields.
     */
    override fun saveRecommendedProfileHint(hint: DialogResponse.RecommendedProfilesHint?) {
        preferencesHelper.run {
            sharedPreferences.edit{
                putString("RECOMMENDED_PROFILE_TOOLTIP_HINT_TITLE", hint?.title)
            }
            sharedPreferences.edit{
                putString("RECOMMENDED_PROFILE_TOOLTIP_HINT_TEXT", hint?.text)
            }
        }
    }

    /**
     * This always returns a hint object, never null. When nothing was saved, both title and text
     * are null.
     */
    override fun getRecommendedProfileHint(): DialogResponse.RecommendedProfilesHint? = DialogResponse.RecommendedProfilesHint(
        preferencesHelper.run { sharedPreferences.getString("RECOMMENDED_PROFILE_TOOLTIP_HINT_TITLE",null)},
        preferencesHelper.run { sharedPreferences.getString("RECOMMENDED_PROFILE_TOOLTIP_HINT_TEXT",null)}
    )
    override suspend fun userIsVip(): Boolean = ownerSettings.isVip()
    /**
     * Reads from the owner preferences, not from preferencesHelper. It returns -1 when no owner id
     * is stored.
     */
    override val ownerId: Long get() = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
    override suspend fun getOwnerAvatarUrl(): String = ownerRepository.loadOwnerAvatar().orEmpty()
    /**
     * The default is true, so the tip shows until randomTalkTipClose has stored false under the
     * same key.
     */
    override fun showRecommendedDialogsTooltip(): Boolean = preferencesHelper.sharedPreferences.getBoolean("showRandomTalkTip", true)
    override fun randomTalkTipClose() = preferencesHelper.run { sharedPreferences.edit { putBoolean("showRandomTalkTip", false) } }
    /**
     * If the funnel settings have no boost config, this throws IllegalArgumentException with the
     * message "boostConfig". The fragment gets "messages" as its page-view context.
     */
    override fun createBoostFragment(): Fragment {
        // The boost config has to be present before the boost screen is built
        requireNotNull(preferencesHelper.getFunnelSettings().boostConfig) { "boostConfig" }
        return BoostAsSubContainerFragment().withArguments("ARG_TAG_PAGE_VIEW_CONTEXT" to "messages")
    }
}
