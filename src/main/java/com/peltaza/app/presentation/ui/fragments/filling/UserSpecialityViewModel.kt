/*
 * Drives one registration step: it turns a FieldModel into a toolbar title and a list of rows, and
 * it submits requestKeys to the profile endpoint, reporting the outcome through uiStateLiveData.
 * Both jobs run on viewModelScope with SafetyIO, so LiveData is updated with postValue from a
 * background context. sendResult sends requestKeys as it stands, so callers fill the map before
 * calling it.
 */
package com.peltaza.app.presentation.ui.fragments.filling

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.filling.data.model.FieldModel
import com.peltaza.app.filling.data.model.ValueModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import timber.log.Timber

class UserSpecialityViewModel(app: Application, val repository: UserSpecialityRepository) : BaseViewModel(app) {

    val uiStateLiveData = SingleLiveEvent<UiState>()
    val specialityLiveData = MutableLiveData<List<RegStepItem>>()
    val toolbarTitleLiveData = MutableLiveData<String>()

    /**
     * Sent unchanged as the payload of sendNewProfileData, and values may be null.
     */
    val requestKeys = hashMapOf<String, Any?>()

    var trackCtx = ""

    /**
     * Exceptions that escape either launch end up here and are logged, and the coroutine then
     * stops without posting any UiState.
     */
    val SafetyIO = IO + CoroutineExceptionHandler { _, e ->
        AnalyticsLogger.logException(e)
    }

    fun processValues(field: FieldModel) {
        viewModelScope.launch(SafetyIO) {
            toolbarTitleLiveData.postValue(field.label)
            // The title row always comes first, so the list has values.size + 1 rows; for example,
            // three values give four rows.
            with(mutableListOf<RegStepItem>()) {
                add(RegStepItem.TitleItem(field.modalText))
                addAll(
                    field.values.map {
                        RegStepItem.SimpleItem(it)
                    }
                )
                specialityLiveData.postValue(this)
            }
        }
    }

    fun sendResult() {
        viewModelScope.launch(SafetyIO) {
            // execute() runs the call synchronously on the IO context, and a null body becomes a
            // failure through the thrown exception.
            val result = runCatching {
                repository.apiService.sendNewProfileData(requestKeys).execute().body()
                    ?: throw IllegalArgumentException("Required value was null.")
            }.fold(
                onSuccess = {
                    it.use { body ->
                        runCatching {
                            // The body is read once, and use closes it once this block returns.
                            val string = body.string()
                            // A body that parses as an error response counts as a failure
                            val errorResponse = runCatching {
                                // If the text does not parse as ErrorResponse, it yields null and
                                // the raw string counts as success.
                                GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                            }.getOrNull()
                            if (errorResponse?.error != null) {
                                Result.failure(errorResponse)
                            } else {
                                Result.success(string)
                            }
                        }.getOrElse { error -> Result.failure(error) }
                    }
                },
                onFailure = {
                    Result.failure(it)
                }
            )
            if (result.isSuccess()) {
                uiStateLiveData.postValue(UiState.Success)
            } else {
                Timber.e(result.errorResponseOrNull()?.originalError)
                uiStateLiveData.postValue(UiState.Error)
            }
        }
    }

    /**
     * TitleItem carries the field's modalText and each SimpleItem wraps one ValueModel.
     */
    sealed class RegStepItem {
        class SimpleItem(val data: ValueModel) : RegStepItem()
        class TitleItem(val title: String) : RegStepItem()
        object SkeletonItem : RegStepItem()
        object SkeletonTitleItem : RegStepItem()
    }

    sealed class UiState {
        object Success : UiState()
        object Loading : UiState()
        object Error : UiState()
    }
}
