/*
 * Builds the state for the me profile screen: screenLiveData collects the owner user flow from the
 * repository, drops nulls, caches each user in ownerUser and maps it to a ScreenData of header,
 * list items, counters and avatar flags. Actions such as loadUser, addPhoto, openDebugInfo and
 * refreshRouletteButtonState run in viewModelScope, mostly on the io context, and publish through
 * navigationEmitter and rouletteButtonStateEmitter with postValue so background threads can set
 * them. openVerification and openDebugInfo read ownerUser, so they see user data only after
 * screenLiveData has been observed and has emitted.
 */
package com.peltaza.app.presentation.ui.fragments.me

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.presentation.CoroutineContextProvider
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.profile.me.ContainerMeProfileView
import com.peltaza.app.data.model.pojo.profile.me.HeaderMeProfileView
import com.peltaza.app.data.model.pojo.profile.me.MeProfileView
import com.peltaza.app.data.model.pojo.profile.me.MeProfileViewTypes
import com.peltaza.app.data.model.pojo.profile.me.ProfileMeExperienceView
import com.peltaza.app.data.model.pojo.profile.me.ProfileMeJoinedExperienceView
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MeViewModel(
    application: Application,
    val preferencesHelper: PreferencesHelper,
    val localeHelper: LocaleHelper,
    val ownerSettings: OwnerSettings,
    val ownerRepository: OwnerUserRepository,
    val meItemsFactory: MeItemsFactory,
    val contextProvider: CoroutineContextProvider = CoroutineContextProvider(),
    val apiService: ApiService,
    experienceRepositoryV2: ExperienceRepositoryV2,
) : BaseViewModel(application) {

    /**
     * Snapshot built by mapToUi for one emission of the owner user; listItems already starts with
     * the header when promos exist.
     */
    class ScreenData(
        val header: HeaderMeProfileView,
        val listItems: List<MeProfileView>,
        val counters: OwnerUserEntity.Counters,
        val showOnLine: Boolean,
        val showEditPulsAvatar: Boolean,
        val personalizedPromoList: List<PersonalizedPromo>?,
        profileExperiences: ProfileExperienceEntity?,
        joinedExperiences: ProfileExperienceEntity?
    )

    /**
     * Chosen in refreshRouletteButtonState: HIDE when funnel settings carry no roulette block,
     * otherwise ACTIVE or DISABLED.
     */
    enum class RouletteButtonState {
        HIDE,
        ACTIVE,
        DISABLED
    }

    /**
     * The map step stores each non-null user in ownerUser before mapping, so ownerUser follows the
     * latest emitted user; asLiveData collects only while the LiveData is observed.
     */
    val screenLiveData = ownerRepository.loadOwnerUserEntityFlow()
        .filterNotNull()
        .map { ownerUser = it; mapToUi(it) }
        .asLiveData()

    /**
     * Set only by the map step of screenLiveData, so it stays null until the first emission.
     */
    var ownerUser: OwnerUserEntity? = null
        private set

    /**
     * Assigned by loadUser after updateUser returns; null before that.
     */
    var streamLevelInfo: OwnerUserEntity.StreamLevelSettings? = null

    val navigationEmitter = MutableLiveData<MeNavigationEvent>()

    val rouletteButtonStateEmitter = MutableLiveData<RouletteButtonState>()

    /**
     * List order is the header (only when personalizedPromoList is non-empty), premium store
     * unless funnel settings hide it, verification, ideas, then own and joined experiences when
     * non-null. For example, with no promos, the store hidden and both experiences present, the
     * list is verification, ideas, experience, joined experience.
     */
    private suspend fun mapToUi(ownerUser: OwnerUserEntity): ScreenData {
        val headerView = HeaderMeProfileView(
            ownerUser,
            MeProfileViewTypes.HEADER.type,
            ownerUser.personalizedPromoList
        )
        headerView.avatarUrl = ownerUser.avatarUrl
        val headerItems = mutableListOf<MeProfileView>()
        if (!ownerUser.personalizedPromoList.isNullOrEmpty()) {
            headerItems.add(headerView)
        }

        val profileItems = mutableListOf<MeProfileView>()
        // Premium Store
        if (!meItemsFactory.preferencesHelper.getFunnelSettings().hidePremiumStoreButton) {
            val premiumStoreModel = ContainerMeProfileView(
                meItemsFactory.context.getString(R.string.me_premium_store),
                R.drawable.ic_premiumstorecolor,
                ownerUser,
                MeProfileViewTypes.PREMIUM_STORE.type
            )
            profileItems.add(premiumStoreModel)
        }

        // Verification
        val getVerify = ContainerMeProfileView(
            meItemsFactory.context.getString(R.string.me_verification),
            R.drawable.ic_profile_verification,
            ownerUser,
            MeProfileViewTypes.VERIFICATION.type
        )
        profileItems.add(getVerify)
        //Ideas
        val ideas = ContainerMeProfileView(
            meItemsFactory.context.getString(R.string.ideas),
            R.drawable.ic_profile_feature_request,
            ownerUser,
            MeProfileViewTypes.IDEAS.type
        )
        profileItems.add(ideas)

        ownerUser.profileExperiences?.let {
            profileItems.add(ProfileMeExperienceView(it, false))
        }
        ownerUser.joinedExperiences?.let {
            profileItems.add(ProfileMeJoinedExperienceView(it, false))
        }
        headerItems.addAll(profileItems)


        // A null flag counts as shown and only an explicit false hides the icon; the
        // edit-plus-avatar flag can be true only while the icon is hidden.
        val showOnlineIcon = ownerUser.showOnlineIcon != false
        val showEditPulsAvatar = isShowEditPlusAvatar(ownerUser) && showOnlineIcon == false

        return ScreenData(
            headerView,
            headerItems,
            ownerUser.counters,
            showOnlineIcon,
            showEditPulsAvatar,
            ownerUser.personalizedPromoList,
            ownerUser.profileExperiences,
            ownerUser.joinedExperiences
        )
    }


    /**
     * Returns false when hideAvatarAddButn is true, or when the owner has at least five photos and
     * profile progress of at least 100. Null progress counts as 0, so 5 photos with null progress
     * keeps the button, while 5 photos at 100 hides it.
     */
    suspend fun isShowEditPlusAvatar(user: OwnerUserEntity): Boolean {
        val photosQty = ownerSettings.photosCount()
        val profileProgress = user.profileProgress ?: 0
        val isAvailableIfUploadedBefore = if (photosQty >= 5 && profileProgress >= 100) {
            false
        } else {
            true
        }

        return if (user.hideAvatarAddButn == true || isAvailableIfUploadedBefore == false) false
        else true
    }


    /**
     * refreshRouletteButtonState starts its own coroutine and is not awaited before updateUser
     * runs.
     */
    fun loadUser() {
        viewModelScope.launch(contextProvider.io) {
            refreshRouletteButtonState()
            ownerRepository.updateUser()
            streamLevelInfo = ownerSettings.loadStreamLevelInfo()
        }
    }

    fun addPhoto() {
        viewModelScope.launch(contextProvider.io) {
            // A missing warmup response counts as not China.
            val isChina = preferencesHelper.getWarmupResponse()?.isChina ?: false
            navigationEmitter.postValue(MeNavigationEvent.UploadPhoto(isChina))
        }
    }

    fun openDebugInfo() {
        viewModelScope.launch(contextProvider.io) {
            // Joins the user id, a fixed version label and the current app locale; a null
            // ownerUser appends null as the id.
            val info = java.lang.StringBuffer().append("User: ")
                .append(ownerUser?.id)
                .append("\n")
                .append("\n")
                .append("Version: ")
                .append("1.1.9")
                .append("(")
                .append(19)
                .append(")")
                .append("\n")
                .append("Locale: ${localeHelper.appLocale}")
            navigationEmitter.postValue(
                MeNavigationEvent.OpenDebugInfo(
                    info.toString(),
                    "Info",
                    "close"
                )
            )
        }
    }

    fun openEditProfile() {
        navigationEmitter.postValue(MeNavigationEvent.OpenEditProfile)
    }

    /**
     * Returns without posting when ownerUser or its verification is null.
     */
    fun openVerification() {
        (ownerUser?.verification ?: return).let {
            navigationEmitter.postValue(MeNavigationEvent.OpenVerification(it))
        }
    }

    fun refreshRouletteButtonState() {
        viewModelScope.launch(contextProvider.io) {
            // A null or false rouletteIsActive both give DISABLED; a missing roulette block gives
            // HIDE.
            val state = preferencesHelper.getFunnelSettings().roulette?.let {
                when (it.rouletteIsActive == true) {
                    true -> RouletteButtonState.ACTIVE
                    false -> RouletteButtonState.DISABLED
                }
            } ?: run { RouletteButtonState.HIDE }
            rouletteButtonStateEmitter.postValue(state)
        }
    }
}
