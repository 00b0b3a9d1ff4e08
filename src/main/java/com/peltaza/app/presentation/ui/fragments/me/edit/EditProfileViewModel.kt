/*
 * Backs the profile editing screen: it loads the editable keys from the server, turns them into a
 * flat list of headers, text rows and a profile-answers section, and publishes that list through
 * _userInfo. Edits enter userParams through addUserData or updateEnumValue and reach
 * updateUserInfo, which rewrites the matching row and launches sendUserParams. That method sends
 * userParams first and sends profileParams only after it succeeds; the end of the chain posts
 * ProfileEvents.UpdateProfile on the app bus. Profile answers come from the owner repository,
 * keyed by the owner id in OwnerPrefs, and deleting one rebuilds the answers section from the
 * current list.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.events.ProfileEvents
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAddAnswerButton
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAnswer
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoHeader
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileItem
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.remote.EditProfileResponse
import com.peltaza.app.profileanswers.data.ProfileAnswerRepository
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import timber.log.Timber

class EditProfileViewModel(
    app: Application,
    val context: Context,
    val apiService: MeProfileService,
    val trackService: TrackService,
    val ownerSettings: OwnerSettings,
    val ownerRepository: OwnerUserRepository,
    val profileAnswerRepository: ProfileAnswerRepository
) : BaseViewModel(app) {

    /**
     * Only receives OnErrorEditProfile in this class, posted when loading the keys fails.
     */
    val _uiState = MutableLiveData<EditProfileUiState>()
    /**
     * The list shown by the screen; updateUserInfo and deleteProfileAnswer read its value back, so
     * a list sent with postValue is seen there only once it has been delivered.
     */
    val _userInfo = MutableLiveData<List<EditProfileItem>>()

    val ownerLiveData: LiveData<FullProfileEntity?> = ownerRepository.ownerProfileLiveData

    /**
     * Sent with the tracking events and with the key request; stays null unless the screen sets
     * it.
     */
    var pageViewContext: String? = null

    /**
     * Null values are dropped without touching userParams or the list; a non-null value is stored
     * and then drives updateUserInfo, which also starts a send.
     */
    fun addUserData(key: String, value: Any?) {
        value?.let {
            userParams[key] = it
            Timber.d("User Params. Added new data: key=$key: value=$value")
            updateUserInfo(key, value)
        }
    }

    /**
     * userParams is written from the caller's thread, so sendUserParams copies it on Main and the
     * IO request works on that copy, not on the live map.
     */
    val userParams = HashMap<String, Any>()
    val profileParams = HashMap<String, Any>()

    /**
     * Sends profileParams and posts the update event on success; when there is nothing to send,
     * the event is still posted at once.
     */
    private suspend fun sendProfileParams() {
        if (profileParams.isEmpty()) {
            updateProfileEvent()
            return
        }
        trackService.trackEvent("user_profile_set", pageViewContext)
            .enqueue(TrackingRequestCallback)
        // use closes the body after one read; a throw from the call, a failed read, or a body
        // whose ErrorResponse has error set each end as a failure.
        val result: Result<String> = try {
            apiService.sendNewProfileData(profileParams).use { body: ResponseBody ->
                try {
                    val json = body.string()
                    // A body that parses as an error response with an error set counts as a failure
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(json)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isSuccess()) {
            result.getOrNull()?.let {
                updateProfileEvent()
            }
        }
        // Failures are only logged; nothing is posted to _uiState.
        result.errorResponseOrNull()?.let {
            AnalyticsLogger.log("sendProfileParams $it")
            AnalyticsLogger.logException(it.originalError)
        }
    }

    /**
     * Runs on IO and returns Unit when userParams is empty, after still sending profileParams, or
     * else the Result of the user request. Nothing here clears userParams after a send, so a later
     * send carries the earlier entries too.
     */
    suspend fun sendUserParams(): Any = withContext(IO) {
        if (userParams.isEmpty()) {
            sendProfileParams()
            return@withContext Unit
        }
        trackService.trackEvent("user_profile_set", pageViewContext)
            .enqueue(TrackingRequestCallback)
        val result: Result<String> = try {
            val userParamsSnapshot = withContext(Main) { HashMap(userParams) }
            apiService.sendNewUserData(userParamsSnapshot).use { body: ResponseBody ->
                try {
                    val json = body.string()
                    // A body that parses as an error response with an error set counts as a failure
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(json)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // profileParams are sent only after the user request succeeds, so a failure here skips
        // that request and the update event.
        if (result.isSuccess()) {
            result.getOrNull()?.let {
                sendProfileParams()
            }
        }
        result.errorResponseOrNull()?.let {
            AnalyticsLogger.log("sendUserParams $it")
            AnalyticsLogger.logException(it.originalError)
        }
        result
    }


    val switcherJob = SupervisorJob()

    fun updateProfileAnswers(
        carrier: ProfileAnswerCarrierEntity?,
        userInfo: List<EditProfileItem>
    ) {
        // Every answer row is dropped and rebuilt from carrier; the other items, including any add
        // button already present, are kept and appended after the answers section.
        val email = userInfo.filterNot { it is EditProfileAnswer }.toMutableList()
        val newArray = mutableListOf<EditProfileItem>()

        val headerEditAnswer =
            EditProfileInfoHeader(context.getString(R.string.profile_answer_edit_title))
        val editButton = EditProfileAddAnswerButton

        // The header is taken out of the kept items and added first, so the answers section leads
        // the new list.
        if (email.contains(headerEditAnswer)) {
            email.remove(headerEditAnswer)
        }
        newArray.add(headerEditAnswer)
        val answers = carrier?.answers ?: emptyList()

        if (answers.isEmpty()) {
            if (!email.contains(editButton)) {
                newArray.add(editButton)
            }
        } else {
            val lastAnswerIndex = answers.lastOrNull()

            answers.forEach { answer ->
                val answerItem = EditProfileAnswer(answer)
                if (!email.contains(answerItem)) newArray.add(answerItem)
            }

            // With fewer than three answers, the add button goes right after the row whose id
            // matches the last answer, or after the header if none matches: answers a1 and a2 give
            // header, a1, a2, button, then the kept items. A button already among the kept items
            // is left in place instead.
            if (answers.size < 3) {
                //add button
                val indexButton =
                    newArray.indexOfFirst { it is EditProfileAnswer && it.profileAnswer.id == lastAnswerIndex?.id }
                        .takeIf { it != -1 } ?: newArray.indexOf(headerEditAnswer)

                if (!email.contains(editButton)) {
                    try {
                        newArray.add(indexButton + 1, editButton)
                    } catch (e: Throwable) {
                        AnalyticsLogger.logException(e)
                    }
                }
            }

        }
        newArray.addAll(email)
        _userInfo.postValue(newArray)
    }

    /**
     * A body with error set becomes a failure directly; one failing validate throws
     * InvalidDataThrowable, which the catch turns into a failure.
     */
    suspend fun loadUserInfo(): Result<EditProfileResponse> {
        val response: Result<EditProfileResponse> = try {
            val body = apiService.getProfileKeys("pageview_edit", pageViewContext)
            val error = body.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!body.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(body)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (response.isSuccess()) {
            response.getOrNull()?.let {
                val mappedList = mutableListOf<EditProfileItem>()
                // Each edit group becomes its header followed by one text row per key, so group g
                // with keys k1 and k2 gives header g, k1, k2.
                it.edits?.forEach { item ->
                    mappedList.add(EditProfileInfoHeader(item.name))
                    val keys = item.keys.map { key -> EditProfileInfoText(key) }
                    mappedList.addAll(keys)
                }

                // Answers are looked up by the owner id stored in OwnerPrefs, or -1 when none is
                // stored; a null carrier yields a section holding only the header and the add
                // button.
                val carrier =
                    ownerRepository.loadAnswers(OwnerPrefs.sharedPreferences.getLong("ownerId", -1))
                updateProfileAnswers(carrier, mappedList)
            }
        }
        // A failed load logs the error and switches the screen to its error state.
        response.errorResponseOrNull()?.let {
            AnalyticsLogger.logException(it.originalError)
            _uiState.postValue(EditProfileUiState.OnErrorEditProfile)
        }
        return response
    }

    /**
     * Besides the repository delete, the stored carrier is filtered by id and saved back, then the
     * list is rebuilt from the current _userInfo value. Nothing is rebuilt when no carrier or
     * answers are stored or no list has been posted yet.
     */
    fun deleteProfileAnswer(id: Long) {
        viewModelScope.launch {
            profileAnswerRepository.deleteAnswer(id)
            val carrier =
                ownerRepository.loadAnswers(OwnerPrefs.sharedPreferences.getLong("ownerId", -1))
                    ?: return@launch
            val answers = carrier.answers?.filter {
                it.id != id
            } ?: return@launch

            val newCarrier = ProfileAnswerCarrierEntity(answers = answers)
            ownerRepository.updateProfileAnswer(
                OwnerPrefs.sharedPreferences.getLong("ownerId", -1),
                newCarrier
            )

            _userInfo.value?.let { info ->
                updateProfileAnswers(newCarrier, info)
            }
        }
    }

    fun updateOwnerUserBirthday(date: Long) {
        viewModelScope.launch {
            ownerRepository.updateBirthDay(date)
        }
    }

    fun updateOwnerUserName(name: String) {
        viewModelScope.launch {
            ownerRepository.updateUserName(name)
        }
    }

    /**
     * An enum pick is sent as the chosen value's id under its key and shown by the value's name.
     */
    fun updateEnumValue(key: EditProfileResponse.Edit.Key, id: Int) {
        // A key without a key string is ignored.
        val name = key.key ?: return
        userParams[name] = id
        // When no value has that id, the id itself is shown.
        updateUserInfo(name, key.values.firstOrNull { it.id == id }?.name ?: id)
    }

    fun updateUserInfo(key: String, newValue: Any) {
        val oldValue = _userInfo.value
        val newValueList = oldValue?.map {
            if (it is EditProfileInfoText) {
                val innerKey = it.key.key
                // Rows match by key ignoring case, and both hint and displayValue become
                // newValue.toString(): key "age" with 30 turns a row keyed "Age" into one showing
                // "30".
                if (innerKey != null
                    && innerKey.equals(key, ignoreCase = true)
                ) {
                    EditProfileInfoText(
                        it.key.copy(
                            hint = newValue.toString(),
                            displayValue = newValue.toString()
                        )
                    )
                } else it
            } else {
                it
            }
        }
        // With no list loaded yet, nothing is posted and no send starts; the value waits in
        // userParams for the next send.
        if (!newValueList.isNullOrEmpty()) {
            _userInfo.postValue(newValueList)
            viewModelScope.launch {
                sendUserParams()
            }
        }
    }

    /**
     * The bus post runs on Main whichever thread the send chain is on.
     */
    suspend fun updateProfileEvent() {
        withContext(Main) {
            AppDelegate.bus.post(ProfileEvents.UpdateProfile())
        }
    }
}
