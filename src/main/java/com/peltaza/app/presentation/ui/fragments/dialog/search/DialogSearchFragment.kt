/*
 * Searches dialogs through an injected presenter, which owns the result adapter, performs the
 * searches and calls back through the DialogSearchView methods here. The presenter is given the
 * listener and the router, attached, registered on the app bus and given a fresh background Job
 * when the view is created, and detached when the view is destroyed. Typed text is debounced
 * before it reaches presenter.search, and the IME Done action repeats the last debounced value.
 * Error and empty states hide the list and show a placeholder kept in emptyView, which
 * clearSupportViews hides and forgets.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.search

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.model.pojo.dialog.DialogResponse
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.anko.errorStateWithButton
import com.peltaza.app.presentation.ui.utils.anko.goFinderEmptyState
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.clear
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class DialogSearchFragment : BatyaFragment(), DialogSearchView {

    val presenter by inject<DialogSearchPresenter>()
    var listener: Listener? = null

    lateinit var rootUi: ViewGroup
    lateinit var btnBack: ImageButton
    lateinit var edit: FocusChangableEditText
    lateinit var btnClear: ImageButton
    lateinit var progress: ProgressBar
    lateinit var recycler: RecyclerView

    var emptyView: View? = null

    interface Listener {
        fun onRemove(dialog: DialogResponse.Dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting activity must implement Router, or this cast throws when the fragment is
        // created.
        presenter.router = activity as Router
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is copied only here, so it must be set before the view is created; a later
        // assignment never reaches the presenter.
        presenter.listener = this.listener
        presenter.attachView(this)
        AppDelegate.bus.register(presenter)
        // Each view creation gives the presenter's background scope a new Job for that view's
        // lifetime.
        presenter.backgroundScope.job = Job()

        rootUi = view.findViewById(R.id.dialog_search_root)
        btnBack = view.findViewById(R.id.dialog_search_btnBack)
        edit = view.findViewById(R.id.dialog_search_field)
        btnClear = view.findViewById(R.id.dialog_search_clear)
        progress = view.findViewById(R.id.dialog_search_progress)
        recycler = view.findViewById(R.id.dialog_search_result)
        emptyView = view.findViewById(R.id.emptyViewContainer)

        // The debounce collector and the Done handler share this variable, so Done searches the
        // last debounced text. For example, text typed less than 400 ms before Done is not
        // included yet.
        var searchValue = edit.text.toString()
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection runs in the view lifecycle scope, so it stops when the view is
            // destroyed.
            edit.onTextChanged().debounce(debounceWindow, TimeUnit.MILLISECONDS).consumeEach {
                searchValue = it
                progress.visibility = View.VISIBLE
                presenter.search(it)
            }
        }

        edit.setImeActionLister(object : FocusChangableEditText.OnImeActionListener {
            override fun onAction(actionId: Int) {
                // Done does nothing while no non-empty text has been debounced yet.
                if (actionId == EditorInfo.IME_ACTION_DONE && searchValue.isNotEmpty()) {
                    progress.visibility = View.VISIBLE
                    presenter.search(searchValue)
                    closeKeyboard()
                }
            }
        })

        edit.setMKeyDetector(object : FocusChangableEditText.KeyDetector {
            override fun onKeyDetected(keyCode: Int) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ENTER
                ) closeKeyboard()
            }
        })

        edit.requestFocus()

        recycler.adapter = presenter.adapter
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.setOnClickListener {
            edit.requestFocus()
            context?.openKeyBoard(edit)
        }
        btnBack.onSingleClick {
            // mvpView is only valid while the view is attached, so a click after detach is
            // ignored.
            if (!presenter.isViewAttached) return@onSingleClick
            presenter.mvpView.close()
        }

        btnClear.onSingleClick { edit.clear() }

        // The list stays frozen from this initial load until the presenter calls
        // showRecentSearchResults, which unfreezes it and reopens the keyboard.
        presenter.loadSearchResults()
        // Layout stays frozen until showRecentSearchResults()
        recycler.suppressLayout(true)
    }

    override fun showRecentSearchResults() {
        recycler.suppressLayout(false)
        edit.requestFocus()
        context?.openKeyBoard(edit)
    }

    override fun showError() = with(rootUi) {
        clearSupportViews()
        recycler.gone()
        // The retry action shows the list again, reloads and removes the error view from rootUi.
        // clearSupportViews only hides it, so without this removal retries would leave views
        // behind.
        emptyView = errorStateWithButton { errorView ->
            recycler.visible()
            presenter.loadSearchResults()
            removeView(errorView)
        }.apply { visible() }
        closeKeyboard()
        hideProgress()
    }

    override fun hideEmptyState() {
        recycler.visible()
        clearSupportViews()
    }

    override fun hideProgress() {
        progress.visibility = View.INVISIBLE
    }

    override fun emptyList() = with(rootUi) {
        clearSupportViews()
        recycler.gone()
        // The action closes this screen, then switches to the FINDER tab, but only if the
        // presenter still has a router.
        emptyView = goFinderEmptyState(context) {
            close()
            if (presenter.isRouterAttached) {
                (presenter.router as Router).selectTab(TabControl.FINDER)
            }
        }.apply { visible() }
        hideProgress()
    }

    override fun close() {
        closeKeyboard()
        // Going back waits 350 ms after the keyboard is hidden. The activity is looked up only
        // when the delay ends, so nothing happens if the fragment is detached by then.
        Handler().postDelayed({ activity?.onBackPressed() }, 350)
    }

    /**
     * Hides the current placeholder and drops the reference but leaves it in the layout. Calling
     * it with no placeholder does nothing.
     */
    fun clearSupportViews() {
        emptyView?.gone()
        emptyView = null
    }

    fun closeKeyboard() {
        context?.closeKeyBoard(edit)
        edit.clearFocus()
        subscribeOnKeyEvents()
    }

    /**
     * Always reports the click as handled, even when no view is attached and nothing closes.
     */
    override fun onCloseClick(): Boolean {
        if (presenter.isViewAttached) presenter.mvpView.close()
        return true
    }

    companion object {
        /**
         * Debounce window in milliseconds for the search field.
         */
        private const val debounceWindow = 400L
    }
}
