/*
 * Backs a dialog search screen. It keeps one mixed list of rows that feeds DialogSearchAdapter:
 * loading placeholders, group titles, dialogs and empty-group markers. The adapter is told through
 * notify calls after each change. loadSearchResults shows placeholders and then the last search
 * results from the interactor, while search runs a query on an IO scope. Both pass the groups
 * through getValidSearchResultsAsync before replacing the list on the main thread. Long-pressing a
 * row opens an options sheet whose delete, unmatch and report actions update the API, the DAO and
 * the list, and a tap tracks the click and opens the thread.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.search

import android.content.Context
import android.os.Bundle

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.fragment.app.FragmentActivity

import com.peltaza.app.R
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.dialog.DialogResponse
import com.peltaza.app.data.model.pojo.dialog.EmptySearch
import com.peltaza.app.data.model.pojo.dialog.SearchResult
import com.peltaza.app.dialog.db.dao.DialogsDao
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.domain.DialogSearchInteractor
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.adapters.recycle.dialog.DialogSearchAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.report.Complaint
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import com.peltaza.app.viper.BasePresenter
import com.squareup.otto.Subscribe

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Presenter holding the search rows, the adapter built on them, the two coroutine scopes and the
 * click handlers; detachView must be called to stop its coroutines and bus subscription.
 */
class DialogSearchPresenter(
    context: Context,
    val interactor: DialogSearchInteractor,
    val preferencesHelper: PreferencesHelper,
    val dialogsDao: DialogsDao
) : BasePresenter<DialogSearchView, Router>() {

    /**
     * Told through onRemove when a dialog is deleted from the results or removed after a report;
     * it is not called by the unmatch action.
     */
    var listener: DialogSearchFragment.Listener? = null

    /**
     * Rows of mixed types: Skeleton placeholders, group titles, DialogResponse.Dialog entries and
     * EmptySearch markers. Every mutation below is followed by a notify call on adapter so the
     * rows on screen match this list.
     */
    val searchResults = arrayListOf<Any?>()

    // Placeholder item shown while the search results are loading
    object Skeleton

    /**
     * Lazy because onLongClick and onClick are declared further down; built eagerly in declaration
     * order, the adapter would read those properties before they were initialized and get null
     * handlers.
     */
    val adapter by lazy {
        DialogSearchAdapter(searchResults, preferencesHelper).apply {
            onLongClick = this@DialogSearchPresenter.onLongClick
            onClick = this@DialogSearchPresenter.onClick
        }
    }

    /**
     * IO scope whose parent job is supplied from outside; cancelling that job stops every launch
     * and async started on it.
     */
    class SearchScope : CoroutineScope {

        /**
         * Must be assigned before any search, validation or detachView. Reading coroutineContext
         * or cancelling before that throws UninitializedPropertyAccessException.
         */
        lateinit var job: Job

        /**
         * Recomputed on each access, so a newly assigned job is picked up by the next coroutine
         * started here.
         */
        override val coroutineContext: CoroutineContext
            get() = job + Dispatchers.IO
    }

    /**
     * Main-thread scope built from MainScope(), which supplies a SupervisorJob, so one failing
     * child does not cancel the others; the name only labels its coroutines.
     */
    class SearchMainScope : CoroutineScope by MainScope() + CoroutineName("DialogSearchPresenter")

    val backgroundScope = SearchScope()

    val mainScope = SearchMainScope()

    /**
     * The row index is captured at long-press time and reused by every action below, so each
     * action removes by that stored position.
     */
    val onLongClick: (DialogResponse.Dialog) -> Unit = { item: DialogResponse.Dialog ->
        val longMessagePosition = searchResults.indexOfFirst { it is DialogResponse.Dialog && it == item }
        if (item.type != 107) {
            // Sheet setup is skipped entirely for items whose type is 107. The unmatch button is
            // only offered when the user is matched, and a null user counts as not matched.
            val user = item.user
            val bundle = Bundle().apply {
                putBoolean("showUnmatchButton", user?.isMatched ?: false)
            }
            val dialog = MessagesOptionsBottomSheetDialog().apply {
                arguments = bundle
                mOnMessagesOptionsShowListener = object : MessagesOptionsBottomSheetDialog.OnMessagesOptionsShowListener {
                    // button 0 asks to delete the dialog, 1 asks to unmatch, 2 opens the report
                    // form; other values do nothing.
                    override fun onOptionsDialogShow(button: Int) {

                        val title = R.string.delete_popup_title
                        val content = R.string.delete_popup_content
                        val confirm = R.string.delete
                        val cancel = R.string.cancel

                        when(button) {
                            0 -> {
                                val dialogListener = object : OnCornerDialogFragmentListener {
                                    // The dialog parameter here is the confirmation popup, not the
                                    // options sheet, so dismiss closes the popup.
                                    override fun onPositiveButtonClick(dialog: CornerDialogFragment) {

                                        if (!isViewAttached()) return

                                        // Throws if the item has no user, since both the API call
                                        // and the DAO delete need its id.
                                        val id = item.user!!.id

                                        val deleteDialog = interactor.apiService.deleteDialog(
                                                id,
                                                item.type
                                        )

                                        // Fire-and-forget: the row is removed below without
                                        // waiting for the server, unlike the unmatch branch which
                                        // waits for a successful response.
                                        deleteDialog.enqueue(TrackingRequestCallback)

                                        // The local row is removed on the IO scope, so this delete
                                        // is cancelled if detachView runs first.
                                        backgroundScope.launch {
                                            dialogsDao.delete(item.user!!.id)
                                        }

                                        // Guards against an item that was not found (-1) or an
                                        // index equal to the size. Example: with 4 rows and a
                                        // captured index of 2, row 2 is removed and rows 3 onward
                                        // shift down by one.
                                        if (longMessagePosition != -1 &&
                                                longMessagePosition != searchResults.size) {
                                            searchResults.removeAt(longMessagePosition)
                                            adapter.notifyItemRemoved(longMessagePosition)
                                            // Removing the last row switches the view to its empty
                                            // state.
                                            if (searchResults.isEmpty()) {
                                                mvpView!!.emptyList()
                                            }
                                        }

                                        listener?.onRemove(item)

                                        dialog?.dismiss()
                                    }

                                    override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                                        // Cancelling only closes the popup, and only while the
                                        // view is attached.
                                        if (isViewAttached()) dialog?.dismiss()
                                    }

                                    override fun trackOnShow(dialog: CornerDialogFragment) = Unit

                                    override fun trackOnClose(dialog: CornerDialogFragment) = Unit
                                }

                                // Arguments read by CornerDialogFragment: emoji, title and content
                                // texts, the two button labels, and cancel and corner flags.
                                val bundle = Bundle().apply {
                                    putCharSequence("emojiPopup", "\uD83D\uDDD1\uFE0F")
                                    putInt("popupTitleTextId", title)
                                    putInt("popupContentTextId", content)
                                    putInt("activeButtonText", confirm)
                                    putInt("neutralButtonText", cancel)
                                    putBoolean("isCancelable", true)
                                    putBoolean("useCorners", true)
                                }

                                CornerDialogFragment().apply {
                                    setArguments(bundle)
                                    btnClickListener = dialogListener
                                    // Without an attached router the popup is built but never
                                    // shown.
                                    if (isRouterAttached()) router!!.showPopup(this)
                                }
                            }
                            1 -> {
                                // This local name shadows the presenter's listener field inside
                                // this branch.
                                val listener = object : OnCornerDialogFragmentListener {
                                    override fun onPositiveButtonClick(dialog: CornerDialogFragment) {

                                        // The unmatch request is only sent while the view is
                                        // attached; otherwise the tap does nothing and the popup
                                        // stays open.
                                        if (isViewAttached()) {

                                            val id = item.user!!.id

                                            interactor.apiService.unlikeUser(
                                                    id, "pageview_dialogSearch_unmatch"
                                            ).enqueue(object : Callback<ResponseBody> {
                                                // On network failure or a non-2xx response the popup
                                                // is only dismissed, and the row stays in the list.
                                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                                    dialog?.dismiss()
                                                }

                                                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                                    if (!response.isSuccessful) {
                                                        dialog?.dismiss()
                                                        return
                                                    }
                                                    // Unlike the delete branch, an empty list afterwards
                                                    // does not trigger the empty state here.
                                                    if (longMessagePosition in 0 until searchResults.size) {

                                                        searchResults.removeAt(longMessagePosition)

                                                        adapter.notifyItemRemoved(longMessagePosition)
                                                    }

                                                    // GlobalScope is not tied to this presenter, so this
                                                    // local delete still runs after detachView cancels
                                                    // the other scopes.
                                                    GlobalScope.launch {
                                                        dialogsDao.delete(item.user!!.id)
                                                    }

                                                    dialog?.dismiss()
                                                }
                                            })
                                        }

                                    }

                                    override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                                        if (isViewAttached()) dialog?.dismiss()
                                    }

                                    override fun trackOnShow(dialog: CornerDialogFragment) = Unit

                                    override fun trackOnClose(dialog: CornerDialogFragment) = Unit
                                }

                                val bundle = Bundle().apply {
                                    putCharSequence("emojiPopup", "\uD83D\uDC94")
                                    putInt("popupTitleTextId", R.string.unmatch_popup_title)
                                    putInt("popupContentTextId", content)
                                    putInt("activeButtonText", R.string.unmatch_popup_button)
                                    putInt("neutralButtonText", cancel)
                                    putBoolean("isCancelable", true)
                                    putBoolean("useCorners", true)
                                }

                                CornerDialogFragment().apply {
                                    setArguments(bundle)
                                    btnClickListener = listener
                                    if (isRouterAttached()) router!!.showPopup(this)
                                }
                            }
                            2 -> {
                                // Reporting needs the user and a router that is a
                                // FragmentActivity; if either is missing, nothing is shown.
                                val reportedUser = item.user
                                if (reportedUser != null) {
                                    val activity = router as? FragmentActivity
                                    if (activity != null) {
                                        ReportProfileFragment.newInstance(reportedUser.id,
                                                reportedUser.name ?: "",
                                                Complaint.ComplaintPlace.PLACE_THREAD,
                                                null
                                        ) { complaintButtonClick ->
                                            if (complaintButtonClick) {
                                                // The row is removed only if the same item is still
                                                // at the captured index, so a list changed since the
                                                // long press is left alone.
                                                if (longMessagePosition in 0 until searchResults.size &&
                                                        searchResults[longMessagePosition] == item) {
                                                    searchResults.removeAt(longMessagePosition)
                                                    adapter.notifyItemRemoved(longMessagePosition)
                                                }
                                                // This listener is the presenter's field, because
                                                // the local one from the unmatch branch is out of
                                                // scope here.
                                                listener?.onRemove(item)
                                            }
                                        }.show(activity.supportFragmentManager, "Report")
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The options sheet is only shown while a router is attached.
            if (isRouterAttached()) router!!.showPopup(dialog)
        }
    }

    /**
     * Only runs with an attached router. It throws if the item has no user, and the position
     * argument is unused.
     */
    val onClick: (DialogResponse.Dialog, Int) -> Unit = { item, position ->

        if (isRouterAttached()) {

            val user = item.user!!
            val userId = user.id

            // Payload for the tracking event; the owner id falls back to -1 when none is stored.
            val json = mapOf(
                    "owner_id" to OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                    "user_id" to userId
            ).toJson()

            interactor.trackService.trackEvent("click_SearchUser_OpenDialog", json)
                    .enqueue(TrackingRequestCallback)

            // Reports the opened search result to the API without waiting for or acting on the
            // reply.
            interactor.apiService.setSearchOpen(userId).enqueue(TrackingRequestCallback)

            router.openThread(item.user, "")
        }
    }

    /** A user's dialog deleted elsewhere (the thread opened from the results) leaves the results. */
    @Subscribe
    fun removeDialog(event: DialogsEvents.RemoveDialog) {
        // removeAll may drop several scattered rows, so the whole list is refreshed, and only when
        // it returned true.
        if (searchResults.removeAll { (it as? DialogResponse.Dialog)?.user?.id == event.dialogId }) adapter.notifyDataSetChanged()
    }

    /**
     * Order matters: after this the bus no longer delivers removeDialog, and both scopes are
     * cancelled. A cancelled mainScope cannot start new coroutines, so this presenter is not
     * reused after detaching.
     */
    public override fun detachView() {
        super.detachView()
        AppDelegate.bus.unregister(this)
        backgroundScope.job.cancel()
        mainScope.cancel()
    }

    /**
     * Appends 15 Skeleton rows to whatever the list already holds, then asks the interactor for
     * the last search results.
     */
    fun loadSearchResults() {
        val list = arrayListOf<Any>()
        repeat(15) {
            list.add(Skeleton)
        }
        searchResults.addAll(list)
        adapter.notifyDataSetChanged()

        // Validation runs on the IO scope and is awaited inside mainScope, so the list is only
        // changed on the main thread. The placeholders are replaced only in the non-empty branch;
        // in the empty branch they stay in the list while the view shows its empty state.
        val onSuccess: (ArrayList<SearchResult>) -> Unit = { results ->
            if (isViewAttached()) {
                mainScope.launch {
                    val validated = getValidSearchResultsAsync(results).await()
                    if (validated.isEmpty()) {
                        mvpView.emptyList()
                        mvpView?.showRecentSearchResults()
                    } else {
                        searchResults.clear()
                        searchResults.addAll(validated)
                        adapter.notifyDataSetChanged()
                        mvpView?.showRecentSearchResults()
                    }
                }
            }
        }

        // A failed request shows the error state and leaves the placeholders in the list.
        val onError: (Throwable) -> Unit = {
            if (isViewAttached()) mvpView.showError()
        }

        interactor.subscribeOnLastSearchResults(onSuccess, onError)
    }

    // Puts each non-empty group's title before its results; empties the list when no dialog was found
    private fun getValidSearchResultsAsync(
            objects: ArrayList<SearchResult>
    ) = backgroundScope.async {

        // index is set to valid.size whenever valid already holds rows and stays 0 otherwise, so
        // each title is effectively appended at the end.
        var index = 0
        val valid = arrayListOf<Any>()

        // Example: groups A with two results, an empty "messages" group B and an empty group C
        // give [A.title, a1, a2, B.title, EmptySearch]. C is dropped because it is neither
        // non-empty nor of type "messages".
        objects.forEach { searchResult ->
            if (searchResult.results.isNotEmpty()) {
                if (valid.isNotEmpty()) {
                    index = valid.size
                }
                valid.add(index, searchResult.title)
                valid.addAll(searchResult.results)
            } else if (searchResult.type == "messages") {
                if (valid.isNotEmpty()) {
                    index = valid.size
                }
                valid.add(index, searchResult.title)
                valid.add(EmptySearch())
            }
        }

        // If the groups yield no DialogResponse.Dialog at all, the result is emptied. For instance
        // [B.title, EmptySearch] alone becomes empty, and callers then show the empty state.
        val any = valid.any { it is DialogResponse.Dialog }

        if (!any) valid.clear()

        return@async valid
    }

    /**
     * Logs the query at error level ("null" for a null text), then fetches and validates results
     * on the IO scope.
     */
    fun search(text: String?) {
        Timber.e(text.toString())

        backgroundScope.launch {
            try {

                val dialog = interactor.subscribeOnResults(text).results

                // The view is checked before validation, so a detached view discards the response
                // without touching the list.
                if (isViewAttached()) {

                    val validSearchResultsAsync = getValidSearchResultsAsync(dialog).await()

                    // List and view changes happen on the Compose AndroidUiDispatcher.Main. In the
                    // empty branch only emptyList is called: the old rows stay in the list and
                    // hideProgress is not called.
                    withContext(AndroidUiDispatcher.Main) {
                        if (validSearchResultsAsync.isEmpty()) {
                            mvpView.emptyList()
                        } else {
                            mvpView.hideEmptyState()
                            searchResults.clear()
                            searchResults.addAll(validSearchResultsAsync)
                            adapter.notifyDataSetChanged()
                            mvpView.hideProgress()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or validation shows the error state, if the view
                // is still attached.
                if (isViewAttached()) {
                    withContext(AndroidUiDispatcher.Main) { mvpView.showError() }
                }
            }
        }
    }
}
