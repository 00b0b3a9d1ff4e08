/*
 * Runs a step-by-step flow for creating an experience, keeping the draft in createExperienceItem
 * and exposing navigation, progress, bottom-button, template and category state to the UI. On
 * creation it reads cached settings from preferences, checks whether creation is allowed, loads
 * templates for a preselected category and builds category tags. autoNavigate moves one step along
 * the route list chosen by fromOnBoarding, sends tracking events, updates progress and calls
 * canNavigate, which sets the bottom buttons for the new route or saves the draft on FINAL.
 * fromOnBoarding must be set before navigationLiveData is first read, because the lazy initial
 * route is computed only once.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.tags.SimpleTag
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.experienceV2.entity.create.CreateExperienceItem
import com.peltaza.app.experienceV2.entity.create.TemplateCreateItem
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CreateExperienceViewModelV2(
    private val repository: ExperienceRepositoryV2,
    val bridge: ExperienceBridge,
    val trackService: TrackService
) : ViewModel() {

    /**
     * Chooses which route list navigation uses; autoNavigate and getNavigationPosition read it on
     * every call, but the initial route is fixed at first access of navigationLiveData.
     */
    var fromOnBoarding: Boolean = false

    /**
     * Starts at the first route of the chosen list, or TEMPLATES if that list is empty, with the
     * back flag false.
     */
    val navigationLiveData: MutableLiveData<CreateExpNavState> by lazy {
        val route = CreateExperienceNavigationRoute.getNavigationList(fromOnBoarding).firstOrNull()
            ?: CreateExperienceNavigationRoute.TEMPLATES
        MutableLiveData(
            CreateExpNavState(route, false)
        )
    }

    val templatesLiveData = MutableLiveData<List<TemplateCreateItem>>()
    val bottomNavigationLiveData = MutableLiveData<CreateExpBottomNavState>()
    val progressLiveData = MutableLiveData<CreateExpProgressState>()
    val experienceSettingsLiveData = MutableLiveData<ExperienceSettings?>()
    val experienceCategoriesLiveDate = MutableLiveData<List<SimpleTag>>()
    val coverUploadState = MutableLiveData<CreateExpCoverState>()
    /**
     * The draft that screens update; canNavigate reads its fields to decide whether Next is
     * enabled.
     */
    val createExperienceItem = MutableStateFlow(CreateExperienceItem())
    /**
     * Defaults to true and stays true when the repository check fails.
     */
    val canCreate = MutableStateFlow(true)
    val skipState = MutableStateFlow(false)

    init {
        viewModelScope.launch(IO) {
            // Cached settings are stored as JSON; unreadable or missing data yields null
            val settings = runCatching {
                val json = ExperiencePrefs.sharedPreferences.getString(".experienceSettings", "")
                ExperiencePrefs.gson.fromJson(json, ExperienceSettings::class.java)
            }.getOrNull()
            experienceSettingsLiveData.postValue(settings)
            // Runs after the settings are posted, in the same coroutine, so the permission check
            // does not delay the settings.
            canCreate()

            // Only the first preselected category loads templates, and only if it has an id.
            val preselected = settings?.categories?.firstOrNull { it.preselected == true }
            preselected?.id?.let { loadTemplates(it) }

            // A missing id becomes 0, a missing title becomes empty text and a missing preselected
            // flag becomes inactive; with no settings the list is empty.
            experienceCategoriesLiveDate.postValue(
                settings?.categories?.map {
                    SimpleTag(
                        id = it.id?.toLong() ?: 0L,
                        text = it.title ?: "",
                        active = it.preselected ?: false
                    )
                } ?: emptyList()
            )
        }
    }

    private suspend fun canCreate() {
        // A failed request counts as allowed rather than blocking creation.
        val canCreateStatus = repository.canCreateExperience().getOrElse { true }
        canCreate.value = canCreateStatus
    }

    fun autoNavigate(isBackState: Boolean) {
        val list = CreateExperienceNavigationRoute.getNavigationList(fromOnBoarding)
        val currentState = navigationLiveData.value ?: CreateExpNavState(
            list.firstOrNull() ?: CreateExperienceNavigationRoute.TEMPLATES,
            false
        )
        // Back presses on routes that disallow going back are ignored entirely, with no tracking.
        if (!CreateExperienceNavigationRoute.isBackEnable(currentState.route) && isBackState) {
            return
        }
        // Null when the current route is not in the list or the step would pass either end;
        // tracking below still runs, but state is not changed.
        var currentItemPosition = getNavigationPosition(isBackState)

        // The two onboarding intro steps send their own events; every other step sends the generic
        // next/back event.
        when (fromOnBoarding) {
            true -> {
                when (currentState.route) {
                    CreateExperienceNavigationRoute.INTRO_ANIMATION -> {
                        trackService.trackEvent(
                            action = "click_ExperienceOnboarding_animation_explore",
                            context = "pageview_ExperienceOnboarding_animation"
                        ).enqueue(TrackingRequestCallback)
                    }

                    CreateExperienceNavigationRoute.INTRO_VIDEO -> {
                        trackService.trackEvent(
                            action = "click_ExperienceOnboarding_video_create",
                            context = "pageview_ExperienceOnboarding_video"
                        ).enqueue(TrackingRequestCallback)
                    }

                    else -> trackNavigate(isBackState, currentState.route.destination)
                }
            }

            false -> {
                trackNavigate(isBackState, currentState.route.destination)
            }
        }
        if (currentItemPosition != null) {
            val toDestination = list.getOrNull(currentItemPosition) ?: return
            // Reaching FINAL without an uploaded photoId sends the user to COVER, marked as a back
            // move. Progress is then computed from the COVER index.
            val updatedState =
                if (toDestination == CreateExperienceNavigationRoute.FINAL && createExperienceItem.value.photoId == null) {
                    // A cover photo is required before the final step, so send the user back to it
                    currentItemPosition = list.indexOf(CreateExperienceNavigationRoute.COVER)
                    bridge.showInAppNotification(
                        type = "message_sent_failed",
                        message = "This field is required"
                    )
                    currentState.copy(CreateExperienceNavigationRoute.COVER, true)
                } else {
                    currentState.copy(toDestination, isBackState)
                }
            navigationLiveData.value = updatedState
            val position: Int = currentItemPosition
            // Progress is index over list size, e.g. index 3 in an 8-route list gives 3/8 = 0.375;
            // index 0 or below gives 0.
            progressLiveData.value = CreateExpProgressState(
                if (position <= 0) 0f else position / (list.size * 1.0f)
            )
            canNavigate(updatedState.route)
        }
    }

    fun canNavigate(route: CreateExperienceNavigationRoute) {
        val nextState = bottomNavigationLiveData.value
        when (route) {
            // Intro routes leave the bottom buttons as they were.
            INTRO_ANIMATION, INTRO_VIDEO, INTRO_DESCRIPTION -> {}
            CATEGORIES -> {
                bottomNavigationLiveData.value = CreateExpBottomNavState(
                    backEnabled = false,
                    nextEnabled = createExperienceItem.value.categoryId != null
                )
            }

            TYPE -> {
                bottomNavigationLiveData.value = CreateExpBottomNavState(
                    backEnabled = true,
                    nextEnabled = createExperienceItem.value.online != null
                )
            }

            CHAT_TYPE -> {
                bottomNavigationLiveData.value = CreateExpBottomNavState(
                    backEnabled = true,
                    nextEnabled = createExperienceItem.value.chatType != null
                )
            }

            DESCRIBE -> {
                bottomNavigationLiveData.value = CreateExpBottomNavState(
                    backEnabled = true,
                    nextEnabled = createExperienceItem.value.validateDescription()
                )
            }

            COVER -> {
                // Applied only while COVER is showing, because updatePhotoId can call this after
                // the user has moved on; Next depends on tmpPhotoUrl, not on photoId.
                if (navigationLiveData.value?.route == COVER) {
                    val hasPhoto = createExperienceItem.value.tmpPhotoUrl?.isNotEmpty() == true
                    bottomNavigationLiveData.value = CreateExpBottomNavState(
                        backEnabled = true,
                        nextEnabled = hasPhoto
                    )
                }
            }

            NAME -> {
                bottomNavigationLiveData.value = CreateExpBottomNavState(
                    backEnabled = true,
                    nextEnabled = createExperienceItem.value.validateName()
                )
            }

            // Saves on IO, replacing missing fields with defaults (online 0, category 0, photo 0,
            // chat type 2). On success the returned id is stored as createdId, or -1 if the
            // response has none; a failure leaves the draft unchanged.
            FINAL -> viewModelScope.launch(IO) {
                createExperienceItem.value.let { experience ->
                    val result = repository.saveExperience(
                        title = experience.title ?: "",
                        description = experience.description ?: "",
                        online = experience.online ?: 0,
                        category_id = experience.categoryId ?: 0,
                        photo_id = experience.photoId?.toInt() ?: 0,
                        channel_join_type = experience.chatType ?: 2
                    )
                    result.getOrNull()?.let {
                        createExperienceItem.emit(
                            createExperienceItem.value.copy(createdId = it.experience?.id?.toLong() ?: -1L)
                        )
                    }
                }
            }

            else -> bottomNavigationLiveData.value = CreateExpBottomNavState(true, true)
        }
    }

    /**
     * Returns the neighbouring index, e.g. current index 2 gives 1 when going back and 3 going
     * forward; the last index going forward gives null.
     */
    fun getNavigationPosition(isBackState: Boolean): Int? {
        val list = CreateExperienceNavigationRoute.getNavigationList(fromOnBoarding)
        val currentState = navigationLiveData.value ?: return null
        val currentItemPosition = list.indexOf(currentState.route)
        val toDestinationPosition = if (isBackState) {
            currentItemPosition - 1
        } else {
            currentItemPosition + 1
        }
        if (currentItemPosition == -1 || toDestinationPosition < 0 || toDestinationPosition >= list.size) {
            return null
        }
        return toDestinationPosition
    }

    fun loadTemplates(categoryId: Int) {
        // Clears earlier templates first so a previous category's list is not shown while loading;
        // a failed request leaves the list empty.
        if (templatesLiveData.value.orEmpty().isNotEmpty()) {
            templatesLiveData.postValue(emptyList())
        }

        viewModelScope.launch(Dispatchers.IO) {
            repository.getExperienceTemplates(categoryId)
                .getOrNull()?.let { templatesLiveData.postValue(it) }
        }
    }

    fun trackNavigate(isBackState: Boolean, page: String) {
        // A null fromTemplate is tracked as Scratch.
        val label = if (createExperienceItem.value.fromTemplate == true) "Template" else "Scratch"
        if (isBackState) {
            trackService.trackEvent(
                action = "click_experience_create_flow_back",
                data = mapOf("page" to page).toJson(),
                context = label
            ).enqueue(TrackingRequestCallback)
        } else {
            trackService.trackEvent(
                action = "click_experience_create_flow_next",
                data = mapOf("page" to page).toJson(),
                context = label
            ).enqueue(TrackingRequestCallback)
        }
    }

    fun trackSkip(currentPage: CreateExperienceNavigationRoute) {
        // The intro video has its own skip event; every other page is tracked as leaving the flow,
        // with its destination.
        if (currentPage == INTRO_VIDEO) {
            trackService.trackEvent(
                action = "click_ExperienceOnboarding_video_skip",
                context = "pageview_ExperienceOnboarding_video"
            ).enqueue(TrackingRequestCallback)
        } else {
            trackService.trackEvent(
                action = "click_experience_create_flow_exit",
                data = mapOf("page" to currentPage.destination).toJson(),
            ).enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Sets the photo and rechecks the COVER buttons. A null photoId with a URL still enables Next,
     * but autoNavigate later redirects FINAL back to COVER.
     */
    fun updatePhotoId(tmpPhotoUrl: String, photoId: Long?) {
        createExperienceItem.value =
            createExperienceItem.value.copy(photoId = photoId, tmpPhotoUrl = tmpPhotoUrl)
        canNavigate(COVER)
    }

    /**
     * Fire-and-forget: the repository result is not read.
     */
    fun sendSkip(option: Long) {
        viewModelScope.launch(IO) {
            repository.sendSkipOption(option)
        }
    }
}
