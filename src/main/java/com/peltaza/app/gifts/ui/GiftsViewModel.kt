/*
 * Backs a stream's gift panel. It turns the repository's gift and category flows into LiveData for
 * the screen, checks level and coin balance before a gift is sent, and tracks combo and
 * versus-combo state. The init block starts the owner-level lookup, gift refresh, real-time
 * listening and balance refresh on the IO dispatcher, and saves the balance once it stops
 * changing. One-shot UI and navigation events go out through two SingleLiveEvents, while received
 * gifts from the use case and locally shown gifts merge into one LiveData. Tab and pager positions
 * are translated into each other through tabsByCategory, which is rebuilt whenever the stream
 * gifts change.
 */
package com.peltaza.app.gifts.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.data.GiftsRepository
import com.peltaza.app.gifts.data.GiftsUseCase
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.gifts.ui.state.GiftNavigation
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import kotlin.random.Random

class GiftsViewModel(
    app: Application,
    internal val bridge: GiftsBundlesBridge,
    val trackService: TrackService,
    internal val repository: GiftsRepository,
    internal val balanceRepository: BalanceRepository,
    internal val useCase: GiftsUseCase
) : BaseViewModel(app) {

    /**
     * Each gifts emission is mapped by a fresh GiftsViewModelAllGifts. mapLatest drops an
     * unfinished mapping when a newer list arrives, and distinctUntilChanged keeps equal
     * consecutive results from reaching observers.
     */
    val allGifts = repository.giftsFlow
        .mapLatest { GiftsViewModelAllGifts()(it) }
        .distinctUntilChanged()
        .asLiveData()

    private val allStreamGifts = repository.allStreamGifts
    val streamGiftsCount = repository.streamGiftsCount

    /**
     * Stays 1 until the bridge lookup in init finishes, so until then any gift above level 1 is
     * refused with UpgradeYourLevel.
     */
    internal var ownerUserStreamLevel: Int = 1
    /**
     * The last tab passed to getPageSectionByTab. It decides whether the next tab jump lands on
     * the first or the last page of a category.
     */
    private var lastTab = 0

    internal var comboCounter: Int = 0

    /**
     * Starts as a plain, uncompleted Job, so cancel calls are valid before any combo wait exists.
     */
    internal var comboModeWaiter: Job = Job()
    /**
     * sendGift cancels the waiter with this cause while cancelCombo uses the default one, so
     * completion handling can tell a new send from a real cancel.
     */
    internal val ignoreAtCompletion = CancellationException("ignore")

    internal val _uiState = SingleLiveEvent<BundlesUIEvents>()
    val uiState = _uiState as LiveData<BundlesUIEvents>

    internal val _navState = SingleLiveEvent<GiftNavigation>()
    val navState = _navState as LiveData<GiftNavigation>

    val giftsColorState = useCase
        .giftsColorsState()

    internal val _receivedGift = MutableLiveData<ReceivedGift>()

    /**
     * Whichever source emitted last wins: local gifts set in showLocallyGift or gifts from the use
     * case's real-time LiveData.
     */
    val receivedGift: LiveData<ReceivedGift> = MediatorLiveData<ReceivedGift>().apply {
        addSource(_receivedGift) { value = it }
        addSource(useCase.receivedGiftsLiveData()) { value = it }
    }

    private var lastVersusGiftSide: VersusSide? = null
    /**
     * One timer per versus side, replaced on every successful versus send for that side.
     */
    private var leftVersusComboTimer: VersusCountdownTimer? = null
    private var rightVersusComboTimer: VersusCountdownTimer? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
            ownerUserStreamLevel = bridge.getUserStreamLevel()
        }

        // Only the gift refresh is wrapped, so its failure is logged instead of propagating.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.refreshGifts()
            } catch (t: Throwable) {
                AnalyticsLogger.logException(t)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            useCase.listenRealTime()
        }

        viewModelScope.launch(Dispatchers.IO) {
            balanceRepository.refresh()
        }

        viewModelScope.launch(Dispatchers.IO) {
            // debounce means a save runs only after 700 ms without a new balance. Values at 0, 300
            // and 500 ms give one save at 1200 ms, and collectLatest cancels a save still running
            // when a newer value passes.
            balanceRepository.coinBalance
                .debounce(700)
                .collectLatest {
                    GiftsViewModelBalanceSaver(this@GiftsViewModel).saveBalance()
                }
        }
    }

    fun dataToTrack(): Map<String, String?> {
        return useCase.dataForTrack()
    }

    /**
     * Checks run in order, level first and then balance. It returns true as soon as the send
     * coroutine is launched, not when sending finishes. Setting _uiState.value requires the main
     * thread.
     */
    fun sendGift(
        selectedGift: StreamGift,
        userId: Long,
        source: StreamGiftSource,
        isLocal: Boolean = false,
        delay: Long = 5500L,
        closeOnSend: Boolean = false
    ): Boolean {
        Timber.d("sendGift() called with: gift = $selectedGift, userId = $userId")

        // Example: a level 3 gift with an owner level of 2 gives UpgradeYourLevel and false.
        if (selectedGift.level > ownerUserStreamLevel) {
            _uiState.value = BundlesUIEvents.UpgradeYourLevel
            return false
        }
        // Example: a price of 100 with 80 coins shows NotEnoughBalance and also opens the bundles
        // screen.
        if (balanceState.value.viewerCoins < selectedGift.price) {
            _uiState.value = BundlesUIEvents.NotEnoughBalance
            _navState.postValue(GiftNavigation.OpenBundles)
            return false
        }

        // Any pending combo wait is ended before the next send starts, with the cause marking it
        // as superseded.
        comboModeWaiter.cancel(ignoreAtCompletion)

        viewModelScope.launch {
            sendGift(selectedGift, delay, userId, source, isLocal, closeOnSend)
        }

        return true
    }

    fun cancelCombo() {
        comboModeWaiter.cancel()
    }

    fun comboCanceled() {
        comboCounter = 0
        // Launched on viewModelScope's main dispatcher, so setting the value directly is allowed.
        viewModelScope.launch {
            _uiState.value = (BundlesUIEvents.SendBtnState(
                enabled = true,
                comboCounter = comboCounter
            ))
        }
    }

    val balanceState: StateFlow<StreamBalance>
        get() = balanceRepository.coinBalance

    /**
     * Tabs are numbered category.order + 1. A category with order 0 and id 12 becomes tab 1.
     * Categories sharing an order overwrite each other, the later one winning.
     */
    internal fun cacheCategoryBySection(stream: List<StreamGiftWithCategory>) {
        tabsByCategory.clear()
        // Tab 0 is bound to a fixed category; the other tabs follow the category order.
        tabsByCategory[0] = 5001L
        stream.map { it.category }.forEach { category ->
            tabsByCategory[category.order + 1] = category.id
        }
    }

    /**
     * The cache is filled as a side effect of collection, so tabsByCategory is only current while
     * this flow is being collected.
     */
    private val categoriesFlow = allStreamGifts
        .onEach {
            cacheCategoryBySection(it)
        }
        .toCategories()

    val categories = categoriesFlow.asLiveData()

    fun postSectionSelectedSource(source: SectionSource.Source, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Waiting for the first categories value makes sure at least one gift list has gone
            // through cacheCategoryBySection before the lookup.
            categoriesFlow.firstOrNull()
            // TAB turns a tab into a pager position, PAGE turns a pager position into a tab, and
            // DEFAULT gives -1.
            val sectionIndex = when (source) {
                SectionSource.Source.TAB -> getPageSectionByTab(position)
                SectionSource.Source.PAGE -> getTabCategoryByPage(position)
                else -> -1
            }

            sectionStateFlow.emit(SectionSource(source, sectionIndex))
        }
    }

    val sectionStateFlow = MutableStateFlow(SectionSource(SectionSource.Source.DEFAULT, -1))

    private val giftsBySection = GiftsViewModelGiftsBySectionFlow(
        allStreamGifts.onEach { GiftsViewModelGiftsBySectionCacher(this)(it) }
    ).asLiveData()

    /** The gifts of one pager section: itemsPerSection gifts, in category order. */
    @Suppress("UNCHECKED_CAST")
    fun sectionSubList(section: Int): LiveData<List<StreamGift>> =
        Transformations.map(giftsBySection as LiveData<List<*>>, SectionSubListMapper(section, this)) as LiveData<List<StreamGift>>

    /**
     * Page size used to chunk the flat gift list in both lookups.
     */
    internal var itemsPerSection = 6
    private val pageNotFound = -1

    /**
     * Maps tab index to category id. It is written during flow collection and read from IO
     * coroutines.
     */
    private val tabsByCategory = ConcurrentHashMap<Int, Long>()

    /**
     * Flattens all gifts from the dao, chunks them into pages and marks the pages holding the
     * tab's category. It returns chunk index + 1, since pager position p shows chunk p - 1. With 6
     * per page and the category in gifts 5 to 9, chunks 0 and 1 match. Coming from tab 1 to tab 2
     * gives 1, and coming from tab 3 gives 2. No match gives 0.
     */
    private suspend fun getPageSectionByTab(tab: Int): Int {
        // Tab 0 skips the lookup and leaves lastTab unchanged.
        if (tab == 0) return 0

        val list = mutableListOf<StreamGift>()
        repository.dao.getAllGifts().forEach { list.addAll(it.gifts) }

        val chunkedList = list.chunked(itemsPerSection).mapIndexed { index, section ->
            val ok = section.any { (it.categoryId == tabsByCategory[tab]) }
            if (ok) index else pageNotFound
        }

        val firstIndex = chunkedList.firstOrNull { it != pageNotFound } ?: pageNotFound
        val lastIndex = chunkedList.lastOrNull { it != pageNotFound } ?: pageNotFound
        // Moving to a lower or equal tab lands on that category's last page, and moving to a
        // higher tab lands on its first page.
        val index = if (lastTab >= tab) lastIndex else firstIndex
        lastTab = tab

        return (index + 1)
    }

    /**
     * Looks only at chunk page - 1 and maps its first gift's category back to a tab key. Example:
     * page 2 checks chunk 1, whose first gift has category 12, which gives tab 1. A category with
     * no tab gives 0, and a page past the last chunk gives -1.
     */
    private suspend fun getTabCategoryByPage(page: Int): Int {
        if (page == 0) return 0
        val list = mutableListOf<StreamGift>()
        repository.dao.getAllGifts().forEach {
            list.addAll(it.gifts)
        }

        val chunkedList = list.chunked(itemsPerSection).mapIndexed { index, section ->
            var category: Int = pageNotFound
            if ((index + 1) == page) {
                // Map iteration order is not fixed, so if two tabs share a category id, either may
                // be returned.
                category = tabsByCategory.entries
                    .firstOrNull { next ->
                        next.value == section.firstOrNull()?.categoryId
                    }?.key ?: 0
            }
            category
        }

        val result = chunkedList.firstOrNull { it != pageNotFound } ?: pageNotFound

        return result
    }

    fun openGiftSection() {
        _navState.postValue(GiftNavigation.OpenGifts)
    }

    /**
     * Returns the first gift flagged selected across all categories in dao order, or null if none
     * is.
     */
    suspend fun selectedGift(): StreamGift? {
        val list = mutableListOf<StreamGift>()
        repository.dao.getAllGifts().forEach { list.addAll(it.gifts) }
        return list.firstOrNull { it.selected }
    }

    class SectionSource(
        val source: Source,
        val position: Int
    ) {
        enum class Source {
            TAB, PAGE, DEFAULT
        }

        /**
         * Returns a new random value on each call, matching an equals that never matches.
         */
        override fun hashCode(): Int {
            return Random.nextInt()
        }

        // Never equal, so the state flow delivers every emitted value.
        override fun equals(other: Any?): Boolean {
            return false
        }

        override fun toString(): String {
            return "SectionSource(source=$source, position=$position)"
        }
    }

    /**
     * Shows the gift locally as combo 1 before sending. No level or balance check applies here.
     */
    fun sendFreeGift(gift: StreamGift, userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            showLocallyGift(gift, 1, true)
            useCase.sendFreeGift(gift, userId)
        }
    }

    /**
     * Any side other than LEFT, including null, uses the right timer. Switching sides ends the
     * combo and finishes both timers before the new send.
     */
    fun sendVersusGift(
        selectedGift: StreamGift,
        userId: Long,
        source: StreamGiftSource,
        side: VersusSide?,
    ) {
        if (side != lastVersusGiftSide) {
            cancelCombo()

            // Each existing timer is stopped and its onFinish is run directly.
            leftVersusComboTimer?.apply {
                cancel()
                onFinish()
            }

            rightVersusComboTimer?.apply {
                cancel()
                onFinish()
            }
        }

        // Recorded before sending, so it changes even when sendGift refuses the gift.
        lastVersusGiftSide = side

        // A refused send starts no timer. Versus sends use a 3000 ms delay to match the timer
        // length.
        if (!sendGift(selectedGift, userId, source, delay = 3000L)) return

        if (side == VersusSide.LEFT) {
            leftVersusComboTimer?.apply {
                cancel()
                onFinish()
            }

            VersusCountdownTimer(
                duration = 3000L
            ) { percentageLeft ->
                VersusComboState(
                    comboCounter = if (percentageLeft > 0) comboCounter else 0,
                    comboTimePercentageLeft = percentageLeft,
                ).also { versusComboState ->
                    leftVersusComboLiveData.postValue(versusComboState)
                }
            }.also { timer ->
                leftVersusComboTimer = timer
                // Stored before starting, so the next send on this side can stop it.
                timer.start()
            }
        } else {
            rightVersusComboTimer?.apply {
                cancel()
                onFinish()
            }

            VersusCountdownTimer(
                duration = 3000L
            ) { percentageLeft ->
                VersusComboState(
                    comboCounter = if (percentageLeft > 0) comboCounter else 0,
                    comboTimePercentageLeft = percentageLeft,
                ).also { versusComboState ->
                    rightVersusComboLiveData.postValue(versusComboState)
                }
            }.also { timer ->
                rightVersusComboTimer = timer
                timer.start()
            }
        }
    }

    val leftVersusComboLiveData = MutableLiveData<VersusComboState>()
    val rightVersusComboLiveData = MutableLiveData<VersusComboState>()

    /**
     * Prepares the gift with the owner's level, marks the clone SUCCESS and hands it to
     * receivedGift. The value is set on the main dispatcher because LiveData.setValue requires the
     * main thread.
     */
    fun showLocallyGift(gift: StreamGift, combo: Int, localGift: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val rcGift = useCase.prepareGiftToSend(gift, combo, ownerUserStreamLevel)

            rcGift.clone(
                status = ReceivedGift.Status.SUCCESS,
                localGift = localGift
            ).also { gift ->
                withContext(Dispatchers.Main) {
                    _receivedGift.value = gift
                }
            }
        }
    }
}
