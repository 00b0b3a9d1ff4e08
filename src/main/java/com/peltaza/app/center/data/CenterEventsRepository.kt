/*
 * Loads notification-center pages from apiService, turns each CenterEvent into CenterEventItem
 * rows and keeps one list per CenterEventsType in the shared centerDataEvents, which is then
 * posted through eventsLiveData. getCenterEvents routes by type ordinal to the all-events, basic
 * or matches loader. A null cursor starts a tab's list and a non-null cursor extends the list
 * already held. With matches separation on, the matches loader keeps filterMatch and
 * isMatchEventsWithDialogLoaded across calls and chains a with-dialog request after a short
 * no-dialog list. readEvent, expireMatch and deleteEvent each turn one API call into a Result, and
 * the remove, update and add methods edit the held lists and publish them again.
 */
package com.peltaza.app.center.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.peltaza.app.R
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Repository that loads the notification center events and keeps them for the UI.
 */
class CenterEventsRepository(
        val apiService: CenterEventsService,
        val context: Context,
        val preferencesHelper: PreferencesHelper
) {

    /**
     * The one holder that every loader and editor writes into; since only this instance is ever
     * posted, eventsLiveData.value is either null or this same object.
     */
    val centerDataEvents = CenterDataEvent()
    /**
     * Its value stays null until the first post or set, and methods that read it then skip
     * appending or return early.
     */
    val eventsLiveData = MutableLiveData<CenterDataEvent>()

    /** The list of one tab, following every post to eventsLiveData. */
    fun getEventsLiveData(type: CenterEventsType): LiveData<List<CenterEventItem>> =
        Transformations.map(eventsLiveData) { it.getCenterEventsByType(type) }

    // 1-based ordinal of CenterMatchFilterType
    var filterMatch = 2
    /**
     * Set once the with-dialog header has been added, so later dialog pages don't add it again; it
     * is reset together with filterMatch when a non-reload matches load starts.
     */
    var isMatchEventsWithDialogLoaded = false

    /**
     * Ordinals outside 0 to 4 make no request. For the matches tab a non-null cursor is passed on
     * as reload, e.g. cursor 120 gives reload true, so the held list is extended and the filter
     * state kept.
     */
    suspend fun getCenterEvents(type: CenterEventsType, refresh: Boolean, cursor: Long?) {
        // Branches follow the declaration order of CenterEventsType
        when (type.ordinal) {
            0 -> {
                getAllCenterEvents(refresh, cursor)
            }
            1, 3, 4 -> {
                getBasicCenterEvents(type, refresh, cursor)
            }
            2 -> {
                getFilteredMatchesCenterEvents(refresh, cursor != null, cursor)
            }
        }
    }

    suspend fun getAllCenterEvents(refresh: Boolean?, cursor: Long?) {
        // Only an explicit true sends 1; false and null both send 0.
        val isRefresh = if (refresh == true) 1 else 0

        val center: CenterEventResponse
        try {
            // A null type asks for all events; any failure is logged and the tab keeps its
            // previous list.
            center = apiService.getCenter(null, isRefresh, cursor)
        } catch (t: Throwable) {
            Timber.d(t)
            AnalyticsLogger.logException(t)
            return
        }
        val type = CenterEventsType.ALL
        val resultList = mutableListOf<CenterEventItem>()

        // Promos, extra items and their header are built only for the first page, so they sit
        // ahead of the regular items and are never repeated by later pages.
        if (cursor == null) {
            // Upload Photo Promo
            val uploadPhotoPromo = center.uploadPhotoPromo
            if (uploadPhotoPromo != null) {
                // The row id is the title's hashCode, or 0 when the title is null.
                resultList.add(
                    CenterEventItem.CenterPromo(
                        uploadPhotoPromo.title?.hashCode() ?: 0,
                        uploadPhotoPromo
                    )
                )
            }

            center.handyBoostPromo.toUI()?.let { handyBoostPromo ->
                resultList.add(
                    CenterEventItem.CenterHandyBoostPromo(
                        handyBoostPromo.title.hashCode(),
                        handyBoostPromo
                    )
                )
            }

            // Extra Items
            val extraItems = center.extraEvents
                ?.map<CenterEvent, CenterEventItem> { it.toCenterItem() }
                ?.toMutableList()
            if (!extraItems.isNullOrEmpty()) {
                // Add extra users and extra header
                if (center.extraTitle != null) {
                    center.extraTitle?.let {
                        // The header is inserted before the extra items, so it precedes them in the
                        // list.
                        extraItems.add(
                            0,
                            CenterEventItem.CenterHeaderItem(
                                text = it,
                                titleFromResId = null
                            )
                        )
                    }
                }
                resultList.addAll(extraItems)
            }

            // Boost Status Promo
            val boostStatusPromo = center.boostStatusPromo
            if (boostStatusPromo != null) {
                // The row uses the fixed id 0 and empty strings for a missing title or
                // description.
                val promo = CenterEventItem.CenterBoostStatusPromo(
                    itemId = 0L,
                    icon = R.drawable.ic_nav_bar_boost,
                    title = boostStatusPromo.title ?: "",
                    text = boostStatusPromo.description ?: "",
                    isBoosting = boostStatusPromo.isBoosted
                )
                resultList.add(promo)
            }

            // Winback Promo
            val winbackPromo = center.winbackPromo
            if (winbackPromo != null) {
                val promo = CenterEventItem.CenterWinbackPromoHeaderItem(
                    winbackPromo = winbackPromo,
                )
                resultList.add(promo)
            }
        }

        // Regular items go after any first-page rows, in the order the server sent them.
        val ctrItems = center.items
            ?.map { it.toCenterItem() }
            ?.toMutableList()
        if (!(ctrItems.isNullOrEmpty())) {
            resultList.addAll(ctrItems)
        }

        // Current Visible Items
        val visibleItems = eventsLiveData.value?.getCenterEventsByType(type)
        // When nothing was collected, a single CenterEmptyPromo row stands in for the list.
        if (resultList.isEmpty()) {
            resultList.add(CenterEventItem.CenterEmptyPromo())
        }
        // A first page replaces the ALL list. A later page is appended to the list already posted,
        // e.g. 20 held rows plus 10 new give 30; if nothing is held for ALL, the page is dropped.
        if (cursor == null) {
            centerDataEvents.putCenterEvents(type, resultList)
            eventsLiveData.postValue(centerDataEvents)
        } else if (visibleItems != null) {
            val updateEvents = visibleItems.toMutableList().also {
                it.addAll(resultList)
            }

            centerDataEvents.putCenterEvents(type, updateEvents)
            eventsLiveData.postValue(centerDataEvents)
        }
    }

    /**
     * With separation off this is the basic loader for MATCHES. Otherwise filterMatch picks the
     * server filter: 2 runs the no-dialog pass through handleCenterMatchNoDialogEvents, and 1 runs
     * the with-dialog pass below, which merges new rows into the list by user id.
     */
    suspend fun getFilteredMatchesCenterEvents(refresh: Boolean?, reload: Boolean?, cursor: Long?) {
        val type = CenterEventsType.MATCHES
        val isRefresh = if (refresh == true) 1 else 0
        if (!preferencesHelper.getFunnelSettings().centerMatchesSeparation) {
            getBasicCenterEvents(type, refresh, cursor)
            return
        } else if (reload == false) {
            filterMatch = 2
            isMatchEventsWithDialogLoaded = false
        }

        val center: CenterEventResponse
        try {
            // filterMatch 2 selects values()[1] and 1 selects values()[0]; the index is evaluated
            // inside the try, so an out-of-range value is logged and returns like a failed
            // request.
            center = apiService.getCenter(
                2,
                isRefresh,
                cursor,
                CenterMatchFilterType.values()[filterMatch - 1].filter
            )
        } catch (t: Throwable) {
            Timber.d(t)
            AnalyticsLogger.logException(t)
            return
        }
        if (filterMatch == 2) {
            handleCenterMatchNoDialogEvents(reload == true, center)
        } else {
            val initialize = reload == true
            // Without an items array nothing is stored or posted.
            val newItems = center.items ?: return

            val result: MutableList<CenterEventItem> = mutableListOf()
            // On reload the current MATCHES rows are kept and the page is merged into them; a
            // fresh load starts with only the boost promo.
            if (initialize) {
                eventsLiveData.value?.getCenterEventsByType(type)?.let { result += it }
            } else {
                center.handyBoostPromo.toUI()?.let { handyBoostPromo ->
                    result.add(
                        CenterEventItem.CenterHandyBoostPromo(
                            handyBoostPromo.title.hashCode(),
                            handyBoostPromo
                        )
                    )
                }
            }
            val items: List<CenterEventItem> = newItems
                .map { it.toCenterItem() }

            // The with-dialog header goes in at most once per cycle, before the first non-empty
            // page of this pass.
            if (!isMatchEventsWithDialogLoaded && items.isNotEmpty()) {
                val header = CenterEventItem.CenterHeaderItem(
                    text = null,
                    titleFromResId = R.string.events_match_with_dialog
                )
                result.add(header)
                isMatchEventsWithDialogLoaded = true
            }

            // Keep only the current items whose user is not in the new page
            val updatedResult = result.filter { item ->
                items.firstOrNull { newItem ->
                    (newItem as? CenterEventItem.CenterItem)?.user?.id ==
                            (item as? CenterEventItem.CenterItem)?.user?.id
                } == null
            }.toMutableList()
            // Rows replaced by the page move to the end: the current list [header, A(u1), B(u2)]
            // with the page [B'(u2), C(u3)] gives [header, A, B', C].
            updatedResult += items

            // A merge that leaves nothing stores a single CenterEmptyPromo row instead of an empty
            // list.
            if (updatedResult.isEmpty()) {
                updatedResult += CenterEventItem.CenterEmptyPromo()
            }

            centerDataEvents.putCenterEvents(type, updatedResult)

            eventsLiveData.postValue(centerDataEvents)
        }
    }

    /**
     * Builds the no-dialog list. On reload the page is appended to the held MATCHES rows;
     * otherwise the list starts with the boost promo and, if the page has rows, the no-dialog
     * header.
     */
    suspend fun handleCenterMatchNoDialogEvents(reload: Boolean, center: CenterEventResponse) {
        val type = CenterEventsType.MATCHES
        // A missing items array stops here with nothing stored and filterMatch still 2.
        val newItems = center.items ?: return

        val result: MutableList<CenterEventItem> = mutableListOf()

        if (reload) {
            eventsLiveData.value?.getCenterEventsByType(type)?.let { result += it }
        } else {
            center.handyBoostPromo.toUI()?.let { handyBoostPromo ->
                result.add(
                    CenterEventItem.CenterHandyBoostPromo(
                        handyBoostPromo.title.hashCode(),
                        handyBoostPromo
                    )
                )
            }
        }

        val items: List<CenterEventItem> = newItems
            .map { it.toCenterItem() }

        if (!reload && items.isNotEmpty()) {
            val header = CenterEventItem.CenterHeaderItem(
                text = null,
                titleFromResId = R.string.events_match_no_dialog
            )
            result += header
        }

        result += items

        centerDataEvents.putCenterEvents(type, result)

        if (result.isNotEmpty()) {
            // Setting the value synchronously on Main, rather than posting it, makes
            // eventsLiveData.value hold this list before the chained with-dialog request below
            // reads it back.
            withContext(Main) {
                eventsLiveData.value = centerDataEvents
            }
        }

        // Short list: load the matches with dialogs as well
        if (result.isEmpty() || result.size < 14) {
            // Example: promo, header and 10 rows give 12, which is under 14, so filterMatch
            // becomes 1 and the with-dialog rows are appended to this list. filterMatch then stays
            // 1, so later pages take the with-dialog branch until a non-reload load resets it.
            filterMatch = 1
            getFilteredMatchesCenterEvents(refresh = true, reload = true, cursor = null)
        } else {
            // With 14 or more rows no second request is made; the list is only posted again.
            eventsLiveData.postValue(centerDataEvents)
        }
    }

    /**
     * Shared loader for the tabs routed here: type.type is sent as the server filter, and the
     * results either start the tab's list or extend it.
     */
    suspend fun getBasicCenterEvents(type: CenterEventsType, refresh: Boolean?, cursor: Long?) {
        val isRefresh = if (refresh == true) 1 else 0
        val center: CenterEventResponse
        try {
            center = apiService.getCenter(type.type, isRefresh, cursor)
        } catch (t: Throwable) {
            Timber.d(t)
            AnalyticsLogger.logException(t)
            return
        }
        val resultList = mutableListOf<CenterEventItem>()
        val centerItems = center.items

        // Handy Boost Promo
        if (type != CenterEventsType.MY_LIKES && cursor == null) {
            center.handyBoostPromo.toUI()?.let { handyBoostPromo ->
                resultList.add(
                    CenterEventItem.CenterHandyBoostPromo(
                        handyBoostPromo.title.hashCode(),
                        handyBoostPromo
                    )
                )
            }
        }

        if (centerItems != null && centerItems.isNotEmpty()) {
            val filteredItems = centerItems.map { it.toCenterItem() }
            resultList.addAll(filteredItems)
        }
        // A first page starts the list; a later page is appended only to a list already held.
        val userItems = eventsLiveData.value?.getCenterEventsByType(type)

        if (cursor == null || userItems != null) {
            // The empty promo is added only for an items array that is present and empty; a null
            // array leaves the list without it.
            if (centerItems != null && centerItems.isEmpty()) {
                resultList.add(CenterEventItem.CenterEmptyPromo())
            }
            if (cursor == null) {
                centerDataEvents.putCenterEvents(type, resultList)
                eventsLiveData.postValue(centerDataEvents)
            } else {
                // A later page is appended to the held rows, e.g. 15 held plus 15 new give 30.
                val updateEvents = userItems.orEmpty().toMutableList().also {
                    it.addAll(resultList)
                }
                centerDataEvents.putCenterEvents(type, updateEvents)
                eventsLiveData.postValue(centerDataEvents)
            }
        }
    }

    /**
     * Sends the request on the caller's context, then maps the response to a Result on the IO
     * dispatcher. A body that parses as an ErrorResponse with an error becomes a failure, any
     * other body becomes a success, and a null body becomes an app error.
     */
    suspend fun readEvent(id: Long): Result<ResponseBody> {
        val response = apiService.readCenterEvent(id)
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful) {
                    response.body().run {
                        when (this) {
                            is BaseModel -> {
                                if (this.error != null) {
                                    Result.failure(ErrorResponse(this.error))
                                } else {
                                    Result.success(this as ResponseBody)
                                }
                            }
                            is ResponseBody -> {
                                // string() reads and closes the body, so its text is kept and the
                                // success path wraps it in a new body with the same content type.
                                val responseCopy = this.string()
                                var commonResponse: ErrorResponse? = null
                                // A parse failure is swallowed and leaves commonResponse null.
                                runCatching {
                                    commonResponse = GsonProvider.gson.fromJson(responseCopy, ErrorResponse::class.java)
                                }

                                if (commonResponse?.error != null) {
                                    Result.failure(commonResponse)
                                } else {
                                    Result.success(ResponseBody.create(this.contentType(), responseCopy))
                                }
                            }
                            else -> {
                                Result.failure(ErrorResponse.getAppErrorResponse())
                            }
                        }
                    }
                } else {
                    try {
                        // Expects {"error":{"message":...}}; a missing error body, malformed JSON
                        // or a missing key lands in the catch as an API error.
                        val response = response.errorBody()!!.string()
                        val result = JSONObject(response)
                            .getJSONObject("error")
                            .getString("message")
                        Result.failure(ErrorResponse.getTextErrorResponse(result))
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    /**
     * Same request-then-map steps as readEvent, for the match-expiry call.
     */
    suspend fun expireMatch(id: Long): Result<ResponseBody> {
        val response = apiService.expireMatch(id)
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful) {
                    response.body().run {
                        when (this) {
                            is BaseModel -> {
                                if (this.error != null) {
                                    Result.failure(ErrorResponse(this.error))
                                } else {
                                    Result.success(this as ResponseBody)
                                }
                            }
                            is ResponseBody -> {
                                val responseCopy = this.string()
                                var commonResponse: ErrorResponse? = null
                                runCatching {
                                    commonResponse = GsonProvider.gson.fromJson(responseCopy, ErrorResponse::class.java)
                                }

                                if (commonResponse?.error != null) {
                                    Result.failure(commonResponse)
                                } else {
                                    Result.success(ResponseBody.create(this.contentType(), responseCopy))
                                }
                            }
                            else -> {
                                Result.failure(ErrorResponse.getAppErrorResponse())
                            }
                        }
                    }
                } else {
                    try {
                        val response = response.errorBody()!!.string()
                        val result = JSONObject(response)
                            .getJSONObject("error")
                            .getString("message")
                        Result.failure(ErrorResponse.getTextErrorResponse(result))
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    /**
     * Same handling as readEvent; reason is sent along with the id.
     */
    suspend fun deleteEvent(id: Long, reason: String): Result<ResponseBody> {
        val response = apiService.deleteEvent(id, reason)
        return withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful) {
                    response.body().run {
                        when (this) {
                            is BaseModel -> {
                                if (this.error != null) {
                                    Result.failure(ErrorResponse(this.error))
                                } else {
                                    Result.success(this as ResponseBody)
                                }
                            }
                            is ResponseBody -> {
                                val responseCopy = this.string()
                                var commonResponse: ErrorResponse? = null
                                runCatching {
                                    commonResponse = GsonProvider.gson.fromJson(responseCopy, ErrorResponse::class.java)
                                }

                                if (commonResponse?.error != null) {
                                    Result.failure(commonResponse)
                                } else {
                                    Result.success(ResponseBody.create(this.contentType(), responseCopy))
                                }
                            }
                            else -> {
                                Result.failure(ErrorResponse.getAppErrorResponse())
                            }
                        }
                    }
                } else {
                    try {
                        val response = response.errorBody()!!.string()
                        val result = JSONObject(response)
                            .getJSONObject("error")
                            .getString("message")
                        Result.failure(ErrorResponse.getTextErrorResponse(result))
                    } catch (e: Exception) {
                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    /**
     * Removes the first matching row from every tab, matching CenterItems by user id and other
     * rows by itemId. It returns, keyed by tab type code, each row's old index and the row itself;
     * if nothing has been posted yet, the map is empty.
     */
    fun removeCenterEvent(eventItem: CenterEventItem): HashMap<Int, Pair<Int, CenterEventItem>> {
        val result = hashMapOf<Int, Pair<Int, CenterEventItem>>()
        val mapEvents =
            eventsLiveData.value?.mapEvents ?: return result
        mapEvents.forEach { eventType ->
            val type = eventType.key
            val items = eventType.value

            // Update CenterEvents
            val itemIndex = items.indexOfFirst { item ->
                if (item is CenterEventItem.CenterItem && eventItem is CenterEventItem.CenterItem) {
                    item.user?.id == eventItem.user?.id
                } else {
                    item.itemId == eventItem.itemId
                }
            }

            if (itemIndex != -1) {
                val updatedData = items.toMutableList()
                val item = updatedData.removeAt(itemIndex)
                result[type] = Pair(itemIndex, item)
                // Keys are server type codes; a code that no CenterEventsType carries is stored
                // under ALL.
                centerDataEvents.putCenterEvents(CenterEventsType.values().find { it.type == type }
                        ?: CenterEventsType.ALL, updatedData)
            }
        }
        // Posted even when no row matched.
        eventsLiveData.postValue(centerDataEvents)
        return result
    }

    /**
     * Replaces each row whose itemId equals the item's in every tab, then sets the value on Main
     * so observers and readers see it at once.
     */
    suspend fun updateCenterEventItem(eventItem: CenterEventItem.CenterItem) {
        // Returns without change when nothing has been posted yet.
        val mapEvents = eventsLiveData.value?.mapEvents?.toMap() ?: return

        mapEvents.forEach { eventType ->
            val type = eventType.key
            val items = eventType.value

            // Update CenterEvents
            val updatedData = items
                .map { item -> if (item.itemId == eventItem.itemId) eventItem else item }
                .toMutableList()
            centerDataEvents.putCenterEvents(CenterEventsType.values().find { it.type == type }
                    ?: CenterEventsType.ALL, updatedData)
        }
        withContext(Main) {
            eventsLiveData.value = centerDataEvents
        }
    }

    /**
     * When from and to match, ignoring case, the item becomes a match (type 2 with the match text)
     * if a rule below picks a new action. Otherwise a non-blurred item keeps its data with a
     * copied action built from actionTo.
     */
    suspend fun updateCenterEventItemAction(eventItem: CenterEventItem.CenterItem) {
        val actionTo: String? = eventItem.action?.to

        val actionFrom: String? = eventItem.action?.from

        if (actionFrom != null && actionTo.equals(actionFrom, true)) {
            // Rules in order: type 3 whose user has isLikedYou true gets MSG, any other type 3
            // gets REQUEST, and from and to both exactly LIKE get MSG; anything else leaves the
            // item unchanged.
            val newAction = when {
                eventItem.eventType == 3
                        && eventItem.user?.isLikedYou == true -> {
                    CenterEvent.Action(Center.Actions.MSG.action, null)
                }
                eventItem.eventType == 3 -> {
                    CenterEvent.Action(Center.Actions.REQUEST.action, null)
                }
                actionFrom == Center.Actions.LIKE.action
                        && actionTo == Center.Actions.LIKE.action -> {
                    CenterEvent.Action(Center.Actions.MSG.action, null)
                }
                else -> null
            }

            if (newAction != null) {
                val item = eventItem.copy(
                    eventType = 2,
                    msg = context.getString(R.string.events_its_a_match),
                    action = newAction
                )

                updateCenterEventItem(item)
            }

        } else if (!eventItem.isBlur) {
            // Also reached when actionFrom is null; a blurred item is left as it is.
            val updatedAction = eventItem.action?.copy(actionTo)

            val item = eventItem.copy(action = updatedAction)

            updateCenterEventItem(item)

        }
    }

    /**
     * Drops every row in ALL with the same user id, then puts the item at the top of ALL, after
     * one leading non-CenterItem row such as a promo. In eventsType the item is either replaced or
     * inserted the same way.
     */
    suspend fun addCenterEventItem(eventItem: CenterEventItem.CenterItem, eventsType: CenterEventsType) {
        val eventType = CenterEventsType.ALL
        val updatedAllData = centerDataEvents.getCenterEventsByType(eventType).toMutableList()
        if (updatedAllData.any {
                it is CenterEventItem.CenterItem &&
                        eventItem.user?.id == it.user?.id
            }) {
            // Every entry for the same user id is dropped before the new one is inserted.
            updatedAllData.removeAll {
                it is CenterEventItem.CenterItem &&
                        eventItem.user?.id == it.user?.id
            }
        }
        // Example: [promo, A, B] gives index 1 and [promo, new, A, B]; [A, B] or an empty list
        // gives index 0.
        val index = if (updatedAllData.firstOrNull() !is CenterEventItem.CenterItem && updatedAllData.isNotEmpty()) {
            1
        } else {
            0
        }
        runCatching { updatedAllData.add(index, eventItem) }
                .onSuccess {
                    centerDataEvents.putCenterEvents(eventType, updatedAllData)
                }.onFailure {
                    AnalyticsLogger.logException(it)
                }

        val updatedTypeData = centerDataEvents.getCenterEventsByType(eventsType).toMutableList()
        if (updatedTypeData.any {
                it is CenterEventItem.CenterItem &&
                        eventItem.user?.id == it.user?.id
            }) {
            // The user is already listed, so the row is swapped in through updateCenterEventItem,
            // which matches by itemId across all tabs and sets the value on Main.
            updateCenterEventItem(eventItem)
        } else {
            val indexToType = if (updatedTypeData.firstOrNull() !is CenterEventItem.CenterItem && updatedTypeData.isNotEmpty()) {
                1
            } else {
                0
            }
            runCatching { updatedTypeData.add(indexToType, eventItem) }
                .onSuccess {
                    centerDataEvents.putCenterEvents(eventsType, updatedTypeData)
                }.onFailure {
                    AnalyticsLogger.logException(it)
                }
        }
        // One post covers both lists.
        eventsLiveData.postValue(centerDataEvents)
    }
}

/**
 * Copies each field of the server event into a CenterItem row, turning a null boost into false.
 */
private fun CenterEvent.toCenterItem() = CenterEventItem.CenterItem(
    itemId = id,
    ts = ts,
    eventType = type,
    read = read,
    user = user,
    msg = msg,
    deeplink = deeplink,
    isBlur = isBlur,
    action = action,
    eventSource = eventSource,
    matchExpireTime = matchExpireTime,
    boost = boost ?: false,
    sourceMask = sourceMask,
)
