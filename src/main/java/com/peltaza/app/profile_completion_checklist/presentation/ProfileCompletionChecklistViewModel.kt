/*
 * Keeps the profile completion checklist as a list of sections in LiveData and rewrites single
 * sections as the user finishes tasks. init loads the list from the repository on the IO
 * dispatcher, then publishes it on Main or emits an error event. Each proceed or update method
 * maps over the current list, replaces only the section of one type, and posts the new list. The
 * changes map records a true or false outcome for each section key, and detectChangesOnClose hands
 * it to the caller together with the total percent. Photo upload states arrive one after another,
 * and job holds the placeholder insert so that later progress and failure states wait for it.
 */
package com.peltaza.app.profile_completion_checklist.presentation

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.auth.helper.FacebookAuthHelper
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionChecklistAnalytics
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ProfileCompletionChecklistViewModel(
    application: Application,
    val apiService: ApiService,
    val repository: ProfileCompletionRepository,
    val uploadGalleryPhotoState: GalleryUploadStateHolder,
    val inAppNotificationCenter: InAppNotificationCenter,
    val preferencesHelper: PreferencesHelper,
    val analytics: ProfileCompletionChecklistAnalytics,
    val ownerUserRefresher: OwnerUserRepository,
    ownerPhotosRepository: OwnerPhotosRepository
) : BaseViewModel(application) {

    /**
     * Every update maps over this value, so while it is null (before init succeeds) those updates
     * post nothing.
     */
    val sectionsEmitter = MutableLiveData<List<CompletionSection>>()
    val eventEmitter = MutableLiveData<Event>()
    val navigationEmitter = MutableLiveData<NavigationEvent>()

    val facebookAuthHelper = FacebookAuthHelper()
    /**
     * Keyed by section name, with true for success and false for failure; a later write for the
     * same key overwrites the earlier one, and nothing here clears the map.
     */
    val changes = HashMap<String, Boolean>()

    // Starts completed, so a progress state handled before any placeholder insert does not wait.
    var job: Job = Job().apply { complete() }

    /**
     * Counts only real images in the first Photo section. For example, three images of which one
     * is a placeholder give 2; with no list or no Photo section the count is 0.
     */
    fun getCurrentPhotosCount(): Int {
        return sectionsEmitter.value
            ?.filterIsInstance<CompletionSection.Photo>()
            ?.firstOrNull()
            ?.photosUrls
            ?.filter { !it.isPlaceholder }
            ?.size ?: 0
    }

    /**
     * Analytics runs after the Main switch has set the value, so on success the page view carries
     * the newly loaded list.
     */
    fun init(trackPageView: Boolean = false) {
        viewModelScope.launch(IO) {
            val result = repository.getResultWithCheckList()
            val checkList = result.getOrNull()
            // A success flag alone is not enough; the payload must also be non-null. Otherwise the
            // error message is shown, or an empty string when the response has none.
            if (result.isSuccess() && checkList != null) {
                withContext(Main) {
                    sectionsEmitter.value = checkList
                }
            } else {
                withContext(Main) {
                    eventEmitter.value = Event.ShowError(result.errorResponseOrNull()?.error?.message.orEmpty())
                }
            }
            if (trackPageView) {
                analytics.trackEvent(
                    "pageview_profileCompletion",
                    analytics.getCompletionChecklistTrackingData(sectionsEmitter.value)
                )
            }
        }
    }

    fun detectChangesOnClose(
        onChanges: (progress: Int?, isChanged: Boolean, changes: HashMap<String, Boolean>) -> Unit
    ) {
        viewModelScope.launch(IO) {
            analytics.trackEvent(
                "click_profileCompletion_back",
                analytics.getCompletionChecklistTrackingData(sectionsEmitter.value)
            )
            // Percent of the first TotalProgress section, or null if there is no such section or
            // the list is not loaded.
            val totalProgress = sectionsEmitter.value
                ?.filterIsInstance<CompletionSection.TotalProgress>()
                ?.firstOrNull()?.percent

            // True once any entry has been recorded, including an entry set to false.
            val isChanged = changes.isNotEmpty()

            // The callback always runs on the main thread.
            withContext(Main) {
                onChanges(totalProgress, isChanged, changes)
            }
        }
    }

    /**
     * Marks the VideoStory section as under review, records the change, then asks the server for a
     * new total percent.
     */
    fun proceedAddedStory() {
        viewModelScope.launch(IO) {
            val sections = sectionsEmitter.value?.map { section ->
                if (section is CompletionSection.VideoStory) {
                    // Only isUnderReview changes; every other field is copied from the existing
                    // section.
                    CompletionSection.VideoStory(
                        section.completed,
                        section.sectionKey,
                        section.sectionNumber,
                        section.title,
                        section.description,
                        section.percent,
                        isUnderReview = true
                    )
                } else {
                    section
                }
            }
            // postValue is used because this runs on the IO dispatcher.
            sections?.let { sectionsEmitter.postValue(it) }
            changes["sectionVideoStory"] = true
            // refreshTotalProgress starts its own coroutine and is not awaited, so this method
            // returns before the percent is updated.
            refreshTotalProgress()
        }
    }

    fun proceedFinishedCompatibilityQuiz() {
        viewModelScope.launch(IO) {
            val sections = sectionsEmitter.value?.map { section ->
                if (section is CompletionSection.Compatibility) {
                    // Sets completed to true and keeps every other field of the existing section.
                    CompletionSection.Compatibility(
                        true,
                        section.sectionKey,
                        section.sectionNumber,
                        section.title,
                        section.description,
                        section.maxSteps,
                        section.completedSteps,
                        section.percent,
                    )
                } else {
                    section
                }
            }
            sections?.let { sectionsEmitter.postValue(it) }
            changes["sectionRevealPersonality"] = true
            refreshTotalProgress()
        }
    }

    /**
     * Handles each upload state in its own IO coroutine, so the calls can overlap; job orders the
     * placeholder insert ahead of the progress and failure handling.
     */
    fun proceedPhotoUpload(state: GalleryUploadPhotosState) {
        viewModelScope.launch(IO) {
            if (state is GalleryUploadPhotosState.OnPrepareLoading) {
                // Show the photo being uploaded as a temporary item right away
                job = launch {
                    val sections = (sectionsEmitter.value)?.map { section ->
                        if (section is CompletionSection.Photo) {
                            val newList = section.photosUrls.toMutableList()

                            // The temporary image holds the local tmpUri and the upload's photoId;
                            // the failure branch later removes it by that id.
                            newList.add(Image(state.tmpUri.toString()).apply {
                                id = state.photoId
                            })
                            section.copy(photosUrls = ArrayList(newList))
                        } else {
                            section
                        }
                    }
                    sections?.let {
                        withContext(Main) {
                            sectionsEmitter.value = it
                        }
                    }
                }
            } else if (state is GalleryUploadPhotosState.OnUploadProgress) {
                // Waits until the placeholder is in the list so the progress is not applied to a
                // list that the insert then replaces. Because job starts completed, this returns
                // at once when no prepare state came first.
                job.join()
                val sections = (sectionsEmitter.value)?.map { section ->
                    if (section is CompletionSection.Photo) {
                        section.copy(photoUploadingPercent = state.progress)
                    } else {
                        section
                    }
                }
                sections?.let { sectionsEmitter.postValue(it) }
            } else if (state is GalleryUploadPhotosState.OnUploadFinish) {
                val handledTags = state.handledTags
                // Adds a tag to the state's own handledTags collection, so the change is visible
                // to every other holder of this state object.
                handledTags.add("CompletionProfile")
                changes["sectionPhotos"] = true
                val sections = (sectionsEmitter.value)?.map { section ->
                    if (section is CompletionSection.Photo) {
                        // Clearing the percent ends the uploading display before the reload.
                        section.copy(photoUploadingPercent = null)
                    } else {
                        section
                    }
                }
                sections?.let { sectionsEmitter.postValue(it) }
                // Refreshes the owner user first, then reloads the whole checklist without a page
                // view, which replaces the placeholder list.
                ownerUserRefresher.updateUser()
                init()
            } else if (state is GalleryUploadPhotosState.OnUploadFailed) {
                // false overwrites any earlier true for photos.
                changes["sectionPhotos"] = false
                // Waits for the placeholder insert as the progress branch does, then drops the
                // failed photo's temporary image and the progress value from the section.
                job.join()
                val sections = (sectionsEmitter.value)?.map { section ->
                    if (section is CompletionSection.Photo) {
                        // Removes the image whose id matches the failed photoId; if none matches,
                        // the photo list is unchanged.
                        section.copy(
                            photosUrls = ArrayList(section.photosUrls.filter { it.id != state.photoId }),
                            photoUploadingPercent = null
                        )
                    } else {
                        section
                    }
                }
                sections?.let { sectionsEmitter.postValue(it) }

                val errorMessage = getApplication<Application>().getString(R.string.notification_photo_upload_failed)
                eventEmitter.postValue(Event.ShowError(errorMessage))
            }
        }
    }

    /**
     * Fetches the percent from the server and, on failure or a null result, returns with nothing
     * posted. Otherwise only the TotalProgress percent is replaced; for example, a server value of
     * 80 sets percent to 80 and keeps the title and desc.
     */
    private fun refreshTotalProgress() {
        viewModelScope.launch(IO) {
            val totalProgress = repository.getCompletionProgress().getOrNull() ?: return@launch
            val sections = sectionsEmitter.value?.map { section ->
                if (section is CompletionSection.TotalProgress) {
                    CompletionSection.TotalProgress(
                        section.completed,
                        section.sectionKey,
                        totalProgress.percent,
                        section.title,
                        section.desc
                    )
                } else {
                    section
                }
            }
            sections?.let { sectionsEmitter.postValue(it) }
        }
    }

    /**
     * Replaces the country item of the VerifyPhoneSubsection and keeps its other fields.
     */
    fun updateCountryCode(item: CountrySearchItem.CountryItem) {
        viewModelScope.launch(IO) {
            val sections = sectionsEmitter.value?.map { section ->
                if (section is CompletionSection.VerifyPhoneSubsection) {
                    CompletionSection.VerifyPhoneSubsection(
                        section.completed,
                        section.sectionKey,
                        section.title,
                        section.description,
                        item
                    )
                } else {
                    section
                }
            }
            sections?.let { sectionsEmitter.postValue(it) }
        }
    }

    /**
     * maxSelected is the gallery limit (6 if none is stored) minus the real photos already shown;
     * for example, a limit of 6 with 4 photos gives 2. The owner id is -1 when none is stored.
     */
    fun openCustomGallery(isFb: Boolean = false) {
        val maxSelected = GalleryPrefs.sharedPreferences.getInt("limit", 6) - getCurrentPhotosCount()
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        navigationEmitter.postValue(NavigationEvent.OpenCustomGallery(maxSelected, ownerId, isFb))
    }

    /**
     * Records the phone code's outcome; a verified phone reloads the checklist.
     */
    fun checkPhoneVerificationState(isVerified: Boolean) {
        changes["subSectionVerifyPhone"] = isVerified
        if (isVerified) init()
    }

    fun verifyFacebook(fragment: Fragment) {
        facebookAuthHelper.loginByFacebook(fragment, VerifyFacebookListener(this, null))
    }

    /**
     * On success the checklist is reloaded; on failure an in-app notification is queued and
     * nothing else is reloaded.
     */
    fun proceedInstagramVerification(isVerified: Boolean) {
        changes["sectionInstagram"] = isVerified
        if (isVerified) {
            init()

        } else {
            val message = getApplication<Application>().getString(R.string.instagram_failed_connected)
            // If building the JSON throws, null is passed to addJsonObject instead.
            inAppNotificationCenter.addJsonObject(
                try {
                    JSONObject().apply {
                        put("type", "message_sent_failed")
                        put("s", 999999999L)
                        put("m", message)
                        put("inappShow", true)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                })
        }
    }

    /**
     * Posted through eventEmitter; ShowError carries the text to display.
     */
    sealed class Event {
        data class ShowError(val errorMessage: String) : Event()
    }

    /**
     * Posted through navigationEmitter for the screen to act on.
     */
    sealed class NavigationEvent {
        data class OpenCustomGallery(val maxSelected: Int, val userId: Long, val isFb: Boolean) :
            NavigationEvent()
        object OpenRecordStory : NavigationEvent()
        data class PermissionsRequest(val isFb: Boolean) : NavigationEvent()
    }
}
