/*
 * Builds the finder's action buttons from app resources and publishes them through a LiveData
 * state that starts hidden with an empty list. Callers build the list with loadButtonsList, then
 * pass it to loadFinderButtons, which swaps it into the current state and leaves the visibility
 * flag unchanged.
 */
package com.peltaza.app.finder

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.R
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.finder.entity.FinderButton
import com.peltaza.app.profile.data.local.ProfileButtonType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class FinderButtonsInteractor(
    private val context: Context,
    preferencesHelper: PreferencesHelper
) {

    /**
     * Starts hidden with no buttons, and userShort falls back to its default of false.
     */
    internal val buttonEmitter = MutableLiveData(FinderButtonsState(false, listOf()))

    fun loadButtonsList(): List<FinderButton.ResourceFinderButton> {
        return listOf(
            FinderButton.ResourceFinderButton(
                    R.drawable.ic_close_fat_white,
                    FinderButton.Config.SMALL,
                    ProfileButtonType.SKIP,
                    context.getString(R.string.skip).uppercase(Locale.ROOT)
            )
        )
    }

    /**
     * Runs on Dispatchers.Main because setting MutableLiveData.value is only allowed on the main
     * thread; if the current value is null, nothing is emitted.
     */
    suspend fun loadFinderButtons(buttonsList: List<FinderButton.ResourceFinderButton>) = withContext(Dispatchers.Main) {
        buttonEmitter.value?.let {
            buttonEmitter.value = it.copy(list = buttonsList)
        }
    }
}
