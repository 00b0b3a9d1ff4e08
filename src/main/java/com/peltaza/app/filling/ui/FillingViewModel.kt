/*
 * Holds the state of a profile-filling screen: loading its list for a key, tracking the user's
 * selections per field key, and saving them. The view pushes a key into keyLiveDataEmmiter, which
 * reloads fillingLiveData from the repository. Selections are gathered in selectedKeysSet through
 * prepareDataToSave and removeKeyFromData, and each change refreshes the next-button state for the
 * current key. saveCachedData snapshots the selections, posts Loading, saves them while refreshing
 * the owner in parallel, and only then runs its callback, while navigationLiveData carries Close,
 * Loading, Error and modal requests to the view.
 */
package com.peltaza.app.filling.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.filling.FillingBridge
import com.peltaza.app.filling.data.model.FieldModel
import com.peltaza.app.filling.data.model.FillingModel
import com.peltaza.app.filling.data.model.ValueModel
import com.peltaza.app.filling.data.repository.FillingRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FillingViewModel(
    app: Application,
    private val repository: FillingRepository,
    private val bridge: FillingBridge
) : BaseViewModel(app) {
    /**
     * Exceptions thrown in coroutines started with this context are logged instead of crashing the
     * app; if a save fails, onEnd is never called and Error is posted.
     */
    private val IO = Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
        AnalyticsLogger.logException(throwable)
        // postValue is used because the handler can run on an IO thread, where setting the value
        // directly is not allowed.
        _navigationLiveData.postValue(Navigation.Error)
    }

    val keyLiveDataEmmiter = MutableLiveData<String>()
    /**
     * Each new key starts a fresh liveData block on IO, and switchMap stops following the source
     * built for the previous key.
     */
    val fillingLiveData: LiveData<List<FillingModel>> = Transformations.switchMap(keyLiveDataEmmiter) { key ->
        liveData(IO) {
            emit(repository.loadFillingData(key))
        }
    }
    val _navigationLiveData = MutableLiveData<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = _navigationLiveData
    /**
     * Sets the value directly, so it must be invoked on the main thread.
     */
    val closeFilling: () -> Unit = {
        _navigationLiveData.value = Navigation.Close
    }

    var isFinalScreen = false

    /** The screen the filling was opened from (extra "extras.page_view"). */
    var viewSource = ""

    /**
     * Maps a field key to its selected items; a key with no selection is absent, because empty
     * lists are never stored.
     */
    val selectedKeysSet: HashMap<String, List<Any>> = hashMapOf()

    val onNextBtnStateEnabledLiveData = MutableLiveData<Boolean>()
    val onNextBtnStateEnabled: LiveData<Boolean> get() = onNextBtnStateEnabledLiveData

    /**
     * An empty list clears the field's entry, so the next button disables for that key.
     */
    fun prepareDataToSave(key: String, keys: List<Any>) {
        selectedKeysSet.remove(key)
        if (keys.isNotEmpty()) {
            selectedKeysSet[key] = keys
        }
        updateStateNextBtn(key)
    }

    fun removeKeyFromData(currentKey: String) {
        if (selectedKeysSet.containsKey(currentKey)) {
            selectedKeysSet.remove(currentKey)
            updateStateNextBtn(currentKey)
        }
    }

    fun updateStateNextBtn(currentKey: String) {
        // The button is enabled only while the current key has a stored selection.
        onNextBtnStateEnabledLiveData.value = selectedKeysSet.containsKey(currentKey)
    }

    fun saveCachedData(onEnd: (() -> Unit)?) {
        if (selectedKeysSet.isEmpty()) {
            onEnd?.invoke()
            return
        }
        // The launched coroutine works on this copy, so selections changed during the save do not
        // alter the payload.
        val savedKeys = HashMap(selectedKeysSet)
        viewModelScope.launch(IO) {
            val jsonElemnts = HashMap<String, Any>()
            // Several selected values are sent as a list of ids, a single one as a string
            savedKeys.forEach { (key, value) ->
                if (value.size > 1) {
                    jsonElemnts[key] = value.filterIsInstance<ValueModel>().map { it.id }
                } else {
                    value.filterIsInstance<ValueModel>().forEach {
                        jsonElemnts[key] = it.id.toString()
                    }
                    value.filterIsInstance<String>().forEach {
                        jsonElemnts[key] = it
                    }
                }
            }

            Timber.i("jsonElemnts = ${jsonElemnts.toJson()}")

            _navigationLiveData.postValue(Navigation.Loading)

            // The save and the owner refresh run at the same time; both are awaited before onEnd.
            val deferredSaveProfileData = async(IO) {
                repository.saveProfileData("multiValues", jsonElemnts.toJson())
                // The saved selection is cleared only after the save returns.
                withContext(Main) {
                    // An entry is removed only if it is still the same list object as in the
                    // snapshot, so a selection made during the save is kept.
                    savedKeys.forEach { (key, value) ->
                        if (selectedKeysSet[key] === value) selectedKeysSet.remove(key)
                    }
                }
            }

            val deferredRefreshOwner = async(IO) {
                bridge.refreshOwner("pageView_completeProfile")
            }

            deferredSaveProfileData.await()
            deferredRefreshOwner.await()
            withContext(Main) {
                onEnd?.invoke()
            }
        }
    }

    sealed class Navigation {
        object Close : Navigation()
        object Loading : Navigation()
        object Error : Navigation()

        /**
         * Asks the view to open a modal for a field, with the selected id and a callback that
         * takes a field key and an int.
         */
        class OpenModal(
            val field: FieldModel,
            val localSelectedId: Int,
            val doAction: (fieldKey: String, int: Int) -> Unit
        ) : Navigation()
    }

    sealed class FillingListItem {
        data class Emoji(val emoji: String) : FillingListItem()
        data class Title(val title: String) : FillingListItem()
        data class Selectable(val value: ValueModel) : FillingListItem()
    }
}
