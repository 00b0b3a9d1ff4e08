/*
 * Runs a screen-by-screen onboarding flow and reports each move to the UI as a one-shot Navigation
 * value. Setting onboardTypeTrigger starts a fetch in init. The result replaces screenDataList,
 * records the start and final-screen data, and opens the start screen. Moving forward from a
 * screen (buttons, deeplinks, transitions) first passes through saveData, which validates the
 * current center state and writes its answer to the repository; only a true result lets navigation
 * continue. Center state lives in two places, currentScreenData and the centerState LiveData, and
 * updateCenter keeps the two in step.
 */
package com.peltaza.app.onboarding.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.tags.SimpleTag
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.network.ConnectivityState
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.onboarding.OnboardingBridge
import com.peltaza.app.onboarding.ScreenData
import com.peltaza.app.onboarding.data.OnBoardType
import com.peltaza.app.onboarding.data.OnboardingRepository
import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.ConfirmationDialog
import com.peltaza.app.onboarding.ui.top.TopState
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.peltaza.app.onboarding.utils.dataToSave
import com.peltaza.app.regflow.data.RegflowData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class OnboardingViewModel(
    app: Application,
    val bridge: OnboardingBridge,
    private val trackService: TrackService,
    val repository: OnboardingRepository,
) : BaseViewModel(app) {

    /**
     * One-shot events for the UI to act on. FinishOnBoard groups the exits that leave onboarding,
     * and a null navigation value means no event is pending.
     */
    sealed class Navigation {
        data class Forward(val id: Long, val onboardType: String) : Navigation()
        object Backward : Navigation()
        object RequestLocationPermission : Navigation()
        sealed class FinishOnBoard : Navigation() {
            object Close : FinishOnBoard()
            object OpenMain : FinishOnBoard()
            object OpenKasha : FinishOnBoard()
            object OpenExperience : FinishOnBoard()
        }
        data class ShowInfo(val text: String) : Navigation()
        class BirthdayConfirmation(
            val dialog: ConfirmationDialog
        ) : Navigation()
        object PhotoUploadConfirmation : Navigation()
        object GoToLogin : Navigation()
        data class FinalScreen(val final: RegflowData.RegflowFinalData) : Navigation()
    }

    /**
     * The running info-message coroutine; while it is active, showInfoText drops new messages.
     */
    private var infoTextJob: Job? = null
    /**
     * Start id of the most recently fetched flow; goToPreviousScreen compares it with the current
     * screen to choose between closing and going back.
     */
    private var startScreenId: Long? = null

    val navigation = MutableLiveData<Navigation?>()
    val topDetail = MutableLiveData<TopState>()
    val bottomDetail = MutableLiveData<BottomState>()
    val centerState = MutableLiveData<CenterState>()

    /**
     * IO dispatcher for fire-and-forget work (image preload, saveDataAsync). Uncaught failures in
     * coroutines launched with it go to the debug log and analytics instead of the default
     * handler.
     */
    private val SafetyIO = Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
        bridge.debugLog("ERROR ${throwable.message}")
        AnalyticsLogger.logException(throwable)
    }

    //  Init and default states
    val screenDataList = ArrayList<ScreenData>()

    val delayButtonJob = SupervisorJob()

    /**
     * Its name is kept in step with the text typed into Input and InputWithTags screens by
     * onInputChanged.
     */
    val onboardingFormatProvider = UserPatternFormatter()

    /**
     * Holds the type of the current flow. A non-null value starts a fetch in init, and finish,
     * goToFinalStep, goToPreviousScreen and goToScreen branch on it. Because it is a StateFlow,
     * assigning the same type again emits nothing, so no refetch happens.
     */
    val onboardTypeTrigger = MutableStateFlow<OnBoardType?>(null)

    /**
     * Up to three tags picked at random from the last saved tags screen, copied with active =
     * false.
     */
    val selectedTags = ArrayList<SimpleTag>()


    /**
     * The first pipeline reloads the screen list for each new type. The second turns a disconnect
     * into an info message.
     */
    init {
        // The fetch for each type and the onEach step sit upstream of flowOn(Dispatchers.IO), so
        // both run on IO.
        SpecialMapFlow(onboardTypeTrigger.filterNotNull(), this)
            .onEach {
                bridge.debugLog("On Each data $it")
                val data = it.screens
                // The final and start data are replaced on every emission, so they always describe
                // the latest fetched type.
                finalScreenData = it.finalScreen
                startScreenId = it.startId
                val start = it.startId
                bridge.debugLog("dataReceived $data $start")
                screenDataList.clear()
                screenDataList.addAll(data)
                // Image preloading runs in its own coroutine, so it does not hold up showing the
                // start screen.
                viewModelScope.launch(SafetyIO) {
                    preloadScreenImages(this@OnboardingViewModel, data)
                }
                // goToScreen sets LiveData.value, which has to happen on the main thread; this
                // step otherwise runs on IO.
                withContext(Dispatchers.Main) {
                    goToScreen(start)
                }
            }.catch {
                bridge.debugLog("ERROR ${it.message}")
                it.message?.let { message ->
                    showInfoText(message)
                }
                AnalyticsLogger.logException(it)
            }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)

        connectivityLiveData.asFlow()
            .onEach { state ->
                if (state == ConnectivityState.DISCONNECTED) {
                    showInfoText(getString(R.string.no_connection_text))
                }
            }
            .launchIn(viewModelScope)

        startConnectivityMonitoring()
    }

    /**
     * Set by code not shown here; nothing in this class reads it.
     */
    var currenntOnboardType: String? = null
    /**
     * Final-screen data from the latest fetch; when it is null, goToFinalStep finishes right away.
     */
    private var finalScreenData: RegflowData.RegflowFinalData? = null
    /**
     * The screen currently shown. Slide and input changes are copied into it, and its transition,
     * key and track drive navigation, saving and analytics.
     */
    var currentScreenData: ScreenData? = null

    /**
     * Maps the last path segment of the uri to an action. It returns true for exits and the
     * location request, false for moves inside the flow, and the save result for flow switches.
     * "skip" moves on in test mode, so nothing is saved. A null or unknown segment is logged and
     * treated as a normal "next".
     */
    suspend fun handleDeeplink(uri: Uri?): Boolean {
        when (uri?.lastPathSegment) {
            "finder" -> {
                navigation.value = Navigation.FinishOnBoard.OpenMain
                return true
            }
            "previous" -> {
                goToPreviousScreen()
                return false
            }
            "experienceOnboarding" -> {
                navigation.value = Navigation.FinishOnBoard.OpenExperience
                return true
            }
            "featureDescription" -> return fetchDataWithConnectionCheck(OnBoardType.FEATURE_DESCRIPTION)
            "next" -> {
                goToNextScreen(false)
                return false
            }
            "skip" -> {
                goToNextScreen(true)
                return false
            }
            "kasha" -> {
                navigation.value = Navigation.FinishOnBoard.OpenKasha
                return true
            }
            "login" -> {
                navigation.value = Navigation.GoToLogin
                return false
            }
            "regmaster" -> return fetchDataWithConnectionCheck(OnBoardType.REG_MASTER)
            "location" -> {
                navigation.value = Navigation.RequestLocationPermission
                return true
            }
        }
        AnalyticsLogger.logException(IllegalArgumentException("Can't handle deeplink $uri"))
        goToNextScreen(false)
        return false
    }

    /**
     * Navigation waits for the save. On failure saveData has already shown the reason, and the
     * screen stays.
     */
    suspend fun saveDataAndGoNext(id: Long) {
        if (saveData()) {
            goToScreen(id)
        }
    }

    fun currentCenterState(): CenterState? {
        return currentScreenData?.centerState
    }

    /**
     * For icon buttons, the right icon is matched first, then the left. The fallback changes the
     * right icon only. Vertical buttons are matched by id and have no fallback. Any other bottom
     * state is left unchanged.
     */
    fun enableButtonForType(type: String, isEnable: Boolean, allowFallbackToNext: Boolean) {
        when (val buttonState = bottomDetail.value) {
            is BottomState.IconHorizontalButtons -> if (buttonState.rightIcon?.type == type) {
                bottomDetail.value = buttonState.copy(rightIcon = buttonState.rightIcon?.copy(enabled = isEnable))
            } else if (buttonState.leftIcon?.type == type) {
                bottomDetail.value = buttonState.copy(leftIcon = buttonState.leftIcon?.copy(enabled = isEnable))
            } else if (allowFallbackToNext) {
                // Fallback к next button
                buttonState.rightIcon?.let {
                    bottomDetail.value = buttonState.copy(rightIcon = it.copy(enabled = isEnable))
                }
            }

            is BottomState.VerticalButtons -> {
                bottomDetail.value = buttonState.copy(
                    buttons = buttonState.buttons.map { button ->
                        if (button.id == type) {
                            button.copy(enabled = isEnable)
                        } else {
                            button
                        }
                    }
                )
            }

            else -> {}
        }
    }

    /**
     * "forward" with the fallback enabled, so on icon layouts whose buttons lack that type the
     * right icon still toggles.
     */
    fun enableNextBtn(isEnable: Boolean) {
        Timber.i("enableNextBtn() called with: enabled = $isEnable")
        // Дефолтная кнопка forward
        enableButtonForType("forward", isEnable, allowFallbackToNext = true)
    }

    /**
     * The current screen's answer is saved before switching. Only a successful save sets the new
     * type, which makes the init pipeline fetch and open its start screen.
     */
    suspend fun fetchDataWithConnectionCheck(type: OnBoardType): Boolean {
        if (!isNetworkAvailable()) {
            showInfoText(getString(R.string.no_connection_text))
            return false
        }

        val isSaved = saveData()
        if (isSaved) {
            onboardTypeTrigger.value = type
        }

        return isSaved
    }

    /**
     * A null or any non-PRE_ONBOARD type leads to the main screen.
     */
    fun finish() {
        when (onboardTypeTrigger.value) {
            OnBoardType.PRE_ONBOARD -> navigation.value = Navigation.GoToLogin
            else -> navigation.value = Navigation.FinishOnBoard.OpenMain
        }
    }

    /**
     * With final data, FinalScreen is emitted, and finish runs after final.delay seconds: a delay
     * of 3 waits 3000 ms. The wait lives in viewModelScope, so it is cancelled if the ViewModel is
     * cleared first. Kasha is preloaded alongside the wait except in PRE_ONBOARD flows.
     */
    fun goToFinalStep() {
        val final = finalScreenData
        if (final != null) {
            if (onboardTypeTrigger.value != OnBoardType.PRE_ONBOARD) {
                viewModelScope.launch {
                    bridge.preLoadKasha()
                }
            }
            viewModelScope.launch {
                navigation.value = Navigation.FinalScreen(final)
                val delayInMillis = TimeUnit.SECONDS.toMillis(final.delay)
                delay(delayInMillis)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Slides are stepped through one page at a time before the screen transition applies. For
     * example, with 4 slides and page 1 selected, the page becomes 2 and the call returns; only on
     * page 3 does it fall through. In test mode each transition skips saveData.
     */
    fun goToNextScreen(isTestMode: Boolean = false) {
        currentCenterState().let { centerState ->
            if (centerState is CenterState.Slides<*>) {
                if (centerState.selectedPage != centerState.slides.size - 1) {
                    val newSlideState = centerState.changeSelectedPage(centerState.selectedPage + 1)
                    currentScreenData = currentScreenData?.copy(centerState =  newSlideState)
                    this.centerState.value = newSlideState
                    return
                }
            }
        }

        // A screen with no transition, or with a type not listed below, does nothing.
        currentScreenData?.let {
            val transition = it.transition ?: return@let
            when (transition.type) {
                "simple" -> {
                    if (isTestMode) {
                        goToScreen(transition.nextId)
                    } else {
                        viewModelScope.launch {
                            saveDataAndGoNext(transition.nextId)
                        }
                    }
                }
                "selectMap" -> {
                    // The first selected item's id picks the next screen from relationMap. With no
                    // selection, or an id missing from the map, the transition's nextId is used.
                    val centerState = currentCenterState()
                    val selectedId = if (centerState is CenterState.SelectionItemsCollection) {
                        centerState.items.firstOrNull { item -> item.isSelected }?.id
                    } else {
                        AnalyticsLogger.logException(IllegalStateException("Try to getSelectedItemId where center is $centerState"))
                        null
                    }
                    val nextId = transition.relationMap[selectedId] ?: transition.nextId
                    if (isTestMode) {
                        goToScreen(nextId)
                    } else {
                        viewModelScope.launch {
                            saveDataAndGoNext(nextId)
                        }
                    }
                }
                "finish" -> {
                    if (isTestMode) {
                        goToFinalStep()
                    } else {
                        viewModelScope.launch {
                            val isSaved = saveData()
                            if (isSaved) {
                                goToFinalStep()
                            }
                        }
                    }
                }
                "close" -> {
                    if (isTestMode) {
                        finish()
                    } else {
                        viewModelScope.launch {
                            val isSaved = saveData()
                            if (isSaved) {
                                finish()
                            }
                        }
                    }

                }
                else -> Unit
            }
        }
    }

    /**
     * Slides first step back a page, mirroring goToNextScreen. Otherwise any pending event, such
     * as a visible info message, is cleared before deciding. FEATURE_DESCRIPTION flows stop there
     * with no event. On the start screen a REG_MASTER flow also emits nothing.
     */
    fun goToPreviousScreen() {
        currentCenterState().let { centerState ->
            if (centerState is CenterState.Slides<*>) {
                if (centerState.selectedPage != 0) {
                    val newSlideState = centerState.changeSelectedPage(centerState.selectedPage - 1)
                    updateCenter(newSlideState)
                    return
                }
            }
        }

        navigation.value = null

        if (onboardTypeTrigger.value == OnBoardType.FEATURE_DESCRIPTION) return

        if (currentScreenData?.id == startScreenId) {
            if (onboardTypeTrigger.value != OnBoardType.REG_MASTER) {
                navigation.value = Navigation.FinishOnBoard.Close
            }
        } else {
            navigation.value = Navigation.Backward
        }
    }

    /**
     * An unknown id falls back to the first screen. With an empty list no event is sent, and the
     * call is only logged. The event carries the flow type's name, or an empty string when no type
     * is set.
     */
    fun goToScreen(id: Long) {
        val data = screenDataList.firstOrNull { it.id == id }
            ?: screenDataList.firstOrNull()
        data?.let {
            navigation.value = Navigation.Forward(it.id, onboardTypeTrigger.value?.name ?: "")
        }
        bridge.debugLog("goToScreen $id and $data")
    }

    /**
     * The action joins the screen's track into the name: track "name" gives
     * "click_registrationname_back". A null track or screen inserts the text "null".
     */
    fun onBackPressed() {
        val action = "click_registration" +
                "${currentScreenData?.track}" +
                "_back"
        val centerState = currentCenterState()

        trackEvent(action, if (centerState != null) centerState.dataToSave() else null)

        goToPreviousScreen()
    }

    /**
     * The next button follows whether the text is blank. For Input the field error is cleared as
     * the user types. For InputWithTags only the nested input text changes.
     */
    fun onInputChanged(value: String) {
        Timber.d("onInputChanged() called with: value = $value")

        enableNextBtn(value.isNotBlank())

        when (val centerState = centerState.value) {
            is CenterState.Input -> {
                onboardingFormatProvider.name = value
                updateCenter(centerState.copy(input = value, error = null))
            }

            is CenterState.InputWithTags -> {
                onboardingFormatProvider.name = value
                updateCenter(centerState.copy(input = centerState.input.copy(input = value)))
            }

            else -> Unit
        }
    }

    /**
     * Keeps the stored slide page and the progress UI in line with a swipe. Only currentScreenData
     * is updated, not the centerState LiveData, because the pager already shows the page. Linear
     * progress is page divided by slide count: page 2 of 5 gives 0.4, and the last page gives 0.8.
     */
    fun onPagerPageChanged(selectedPage: Int) {
        val slideState = currentCenterState()
        if (slideState is CenterState.Slides<*>) {
            val newSlideState = slideState.changeSelectedPage(selectedPage)
            currentScreenData = currentScreenData?.copy(centerState = newSlideState)
            (bottomDetail.value as? BottomState.IconHorizontalButtons)?.let { buttonState ->
                bottomDetail.value = buttonState.copy(
                    indicator = when (val indicator = buttonState.indicator) {
                        is BottomState.IconHorizontalButtons.IndicatorStyle.Dots -> BottomState.IconHorizontalButtons.IndicatorStyle.Dots(
                            slideState.slides.size,
                            newSlideState.selectedPage,
                        )
                        is BottomState.IconHorizontalButtons.IndicatorStyle.Linear -> BottomState.IconHorizontalButtons.IndicatorStyle.Linear(
                            progress = (newSlideState.selectedPage.toFloat()) / slideState.slides.size,
                        )
                        null -> indicator
                    }
                )
            }

            if (bottomDetail.value is BottomState.VerticalButtons) {
                //TODO работает только линейная прогрессбара
                topDetail.value = TopState.TopStateProgress(
                    TopState.TopStateProgress.TopProgressStyle.Linear(
                        progress = (newSlideState.selectedPage.toFloat()) / slideState.slides.size,
                    )
                )
            }
        }
    }

    /**
     * Returns whether the flow may advance. Each center type validates in its own way and reports
     * problems either as an info message, a field error or a dialog event. The answer goes under
     * the current screen's key, or an empty key when no screen is set. Tags, slider and input
     * answers are saved before returning. The other types are saved with saveDataAsync, so their
     * write failures do not change the result.
     */
    suspend fun saveData(): Boolean {
        if (!isNetworkAvailable()) {
            showInfoText(getString(R.string.no_connection_text))
            return false
        }

        val centerState = centerState.value
        val key = currentScreenData?.key ?: ""

        when (centerState) {
            is CenterState.TagsCenterState -> {
                // min pairs a required count with its message. With min = (2, text) and one
                // selected tag, the text is shown and nothing is saved.
                val min = centerState.tagsValidator.min
                if (min != null && centerState.selectedTagsCount < min.first) {
                    showInfoText(min.second)
                    return false
                }

                try {
                    val answer = centerState.dataToSave()
                    repository.saveAnswer(key, answer ?: "")

                    val selectedTags = ArrayList<SimpleTag>()
                    centerState.tagsSections.forEach { section ->
                        selectedTags.addAll(section.tags.filter { it.active })
                    }

                    // Cleared only after a successful save, so a failed save leaves the previous
                    // picks in place.
                    this.selectedTags.clear()
                    val randomTags = runCatching {
                        selectedTags.shuffled().take(3).map { it.copy(active = false) }
                    }.onFailure {
                        AnalyticsLogger.logException(it)
                    }.getOrDefault(emptyList())
                    this.selectedTags.addAll(randomTags)
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                    e.message?.let { showInfoText(it) }
                    return false
                }
            }

            is CenterState.SliderState -> {
                val answer = centerState.dataToSave()
                // A blank slider answer blocks navigation without any message.
                if (answer.isNullOrBlank()) {
                    return false
                }

                try {
                    repository.saveAnswer(key, answer)
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                    e.message?.let { showInfoText(it) }
                    return false
                }

            }
            is CenterState.Input -> {
                val answer = centerState.dataToSave()

                try {
                    validateLimitInput(centerState)
                    repository.saveAnswer(key, answer ?: "")
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                    // Input errors are shown in the field through error rather than as an info
                    // message.
                    updateCenter(centerState.copy(error = e.message))
                    return false
                }
            }
            is CenterState.InputWithTags -> {
                val answer = centerState.dataToSave()

                try {
                    validateLimitInput(centerState.input)
                    repository.saveAnswer(key, answer ?: "")
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                    updateCenter(centerState.copy(input = centerState.input.copy(error = e.message)))
                    return false
                }
            }
            is CenterState.SelectionItemsCollection -> {
                val answer = centerState.dataToSave()
                val selectedItems = centerState.items.filter { it.isSelected }

                // Enough selections saves the answer, even when it is empty. Too few selections
                // still passes when the answer text is non-blank, and fails only when it is blank
                // as well.
                val selectedMinCount = centerState.min
                if (selectedItems.size >= selectedMinCount) {
                    saveDataAsync(key, answer ?: "")
                } else if (!answer.isNullOrBlank()) {
                    saveDataAsync(key, answer)
                } else {
                    return false
                }
            }
            is CenterState.PhotoUploadCenter -> {
                val photosCount = centerState.currentPhotosCount
                // Asks once for confirmation when there are between 1 and minPhotosToConfirm
                // photos. For example, with a minimum of 2 and 1 photo, the first call shows the
                // dialog, and the next call goes on because confirmDialogShown is now true. With
                // zero photos it goes on directly. Nothing is saved for this type.
                if (!centerState.confirmDialogShown && photosCount != 0 && photosCount <= centerState.minPhotosToConfirm) {
                    centerState.confirmDialogShown = true
                    navigation.value = Navigation.PhotoUploadConfirmation
                    return false
                }
                // TODO сохранение центра с фото
            }
            is CenterState.BirthdayState -> {
                // Confirmation and result are read from currentScreenData's center state, not from
                // the LiveData value matched above. When that state is missing, the screen counts
                // as confirmed, and the date is saved empty.
                val cs = currentCenterState() as? CenterState.BirthdayState

                val isConfirmed = cs?.isConfirmed ?: true
                // The dialog event is sent on every call until the state is marked confirmed.
                if (centerState.confirmation != null && !isConfirmed) {
                    navigation.value = Navigation.BirthdayConfirmation(centerState.confirmation)
                    return false
                }

                val bithday = cs?.result ?: ""
                val showBirthday = cs?.showBirthday

                // showBirthday is stored as text, so a missing value is saved as "null".
                val data = mapOf(
                    "date" to bithday,
                    "showBirthday" to showBirthday.toString()
                ).toJson()
                saveDataAsync(key, data)
            }
            else -> {
                // Screens without their own input record a fixed "pass" answer under their key.
                saveDataAsync(key, "pass")
            }
        }

        return true
    }

    /**
     * Fire-and-forget write; the caller continues before it finishes, and failures reach
     * SafetyIO's handler.
     */
    fun saveDataAsync(key: String, answer: String) {
        viewModelScope.launch(SafetyIO) {
            repository.saveAnswer(key, answer)
        }
    }

    /**
     * Shows a message for 2000 ms. It clears the event afterwards only if it is still an info
     * message, so a navigation event sent meanwhile is kept. Messages that arrive while one is
     * showing are dropped, not queued.
     */
    fun showInfoText(text: String) {
        if (infoTextJob?.isActive == true) return
        infoTextJob = viewModelScope.launch {
            navigation.value = Navigation.ShowInfo(text)
            delay(2000)
            if (navigation.value is Navigation.ShowInfo) {
                navigation.value = null
            }
        }
    }

    /**
     * The value, when present, is sent as JSON under "selected"; without it, no data is attached.
     */
    fun trackEvent(event: String, selectedValue: String? = null) {
        trackService.trackEventByUserOrDevice(
            action = event,
            data = selectedValue?.let {
                mapOf("selected" to it).toJson()
            },
            ctx = "newConcept",
        )
    }

    /**
     * Updates both copies of the center state so later reads from either one agree.
     */
    fun updateCenter(centerState: CenterState) {
        currentScreenData = currentScreenData?.copy(centerState = centerState)
        this.centerState.value = centerState
    }


    /**
     * A null input counts as length -1, so it fails even with no minLength, since -1 < 0. For
     * example, minLength 2 and maxLength 20 with input "A" fail because 1 < 2. A missing maxLength
     * appears as Int.MAX_VALUE in the default message.
     */
    private fun validateLimitInput(inputCenter: CenterState.Input) {
        val symbolsCount = inputCenter.input?.length ?: -1
        val min = inputCenter.minLength ?: 0
        val max = inputCenter.maxLength ?: Int.MAX_VALUE

        val hasError = symbolsCount < min || symbolsCount > max

        if (hasError) {
            val message = inputCenter.limitError
                ?: getString(R.string.onboard_name_validation_error, min, max)
            // This is thrown to saveData, which catches it and puts the message into the field's
            // error.
            throw RuntimeException(message)
        }
    }
}
