/*
 * Shows a country phone-code picker built in code with Anko: a card holding a back button, a
 * search field and a clear button, above a list. Once the enter fade finishes, the country-code
 * list is downloaded over OkHttp and parsed with Gson. The four skeleton rows in countryItems are
 * then replaced by rows grouped under letter titles, and the list is handed to the adapter. Typed
 * text is debounced and either restores the full list or filters it. Picking a row pops the
 * parent's child back stack, posts an event to a view model shared with the parent, and calls
 * listener. Background work runs in an IO scope attached in onViewCreated and detached in
 * onDestroyView, and view updates switch to Main.
 */
package com.peltaza.app.phone

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Transition
import com.peltaza.app.R
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.domain.CountryListModel
import com.peltaza.app.auth.phone.adapter.CountrySearchAdapter
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.addChuck
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/**
 * Expects to be shown inside a parent fragment's child fragment manager, because both back paths
 * and item selection pop that back stack.
 */
class CountrySearchFragment : BatyaFragment() {

    private val trackingService: AuthTrackService by inject()
    private var trackingCtx: String? = null
    /**
     * The owner is parentFragment when there is one, so the parent gets the same
     * CountrySearchViewModel instance and can observe countrySearchEvents; without a parent it
     * falls back to this fragment.
     */
    private val viewModel by viewModels<CountrySearchViewModel>({ parentFragment ?: this })

    private lateinit var recycler: RecyclerView
    private lateinit var edit: FocusChangableEditText
    private lateinit var adapter: CountrySearchAdapter
    /**
     * Page name for tracking; trackPageView receives it as "pageview_selectCountryCode".
     */
    private val pageView = "selectCountryCode"

    /**
     * Built lazily on first use, which is inside onTransitionEnd, rather than at construction,
     * when a fragment has no context yet.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder().addChuck(context).addInterceptor(BackendHostInterceptor()).build()
    }

    /**
     * One immutable request built once and reused for every load.
     */
    private val countryRequest =
        Request.Builder()
            .url("https://app.example-host.example/phone/countrycodes")
            .build()

    // Placeholder rows shown until the country list is loaded
    private val countryItems = arrayListOf<CountrySearchItem>(
        CountrySearchItem.Skeleton(), CountrySearchItem.Skeleton(), CountrySearchItem.Skeleton(), CountrySearchItem.Skeleton()
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the "ctx" argument is missing, trackingCtx stays null and every tracking call
        // passes a null ctx.
        trackingCtx = arguments?.getString("ctx") ?: return
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            frameLayout {
                // A transition group lets the Fade animate this whole layout as one unit; being
                // clickable and focusable, the root also takes touches so they do not fall through
                // to views behind it.
                isTransitionGroup = true
                backgroundColor = Color.WHITE
                lparams(matchParent, matchParent)
                isClickable = true
                isFocusable = true

                cardView {
                    radius = dip(2).toFloat()
                    cardElevation = dip(4).toFloat()
                    lparams {
                        width = matchParent
                        height = dip(48)
                        topMargin = dip(8)
                        leftMargin = dip(8)
                        rightMargin = dip(8)
                    }

                    ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                        imageButton {
                            setPadding(dip(8), dip(8), dip(8), dip(8))
                            setImageResource(R.drawable.ic_arrow_back_black_24dp)
                            backgroundResource = selectableItemBackgroundBorderlessResource

                            onSingleClick {
                                trackingService.trackClick(pageView, "cancel", ctx = trackingCtx)
                                activity?.let { UiUtils.closeKeyboard(it) }
                                // Removes this fragment through the parent's child back stack;
                                // with no parent nothing is popped.
                                parentFragment?.childFragmentManager?.popBackStack()
                            }
                        }.lparams {
                            leftMargin = dip(8)
                            weight = 0f
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        // Assigned while the view is built, so the lateinit edit is set before
                        // onViewCreated and the listeners use it.
                        edit = ankoView({ FocusChangableEditText(it) }, theme = 0) editText@{
                            background = null
                            typeface = ResourcesCompat.getFont(context, R.font.roboto)
                            textSize = 16f
                            textColor = Color.parseColor("#de000000")
                            hint = string(R.string.search_hint)
                            singleLine = true
                            imeOptions = EditorInfo.IME_ACTION_DONE

                            // Each text change goes through a 400 ms debounce before it is
                            // handled; empty text restores the full list, and any other text is
                            // filtered by proceedSearch, which switches to Main by itself.
                            scope.launch {
                                this@editText
                                    .onTextChanged()
                                    .debounce(400, TimeUnit.MILLISECONDS)
                                    .consumeEach { searchString ->
                                        if (searchString.isEmpty()) {
                                            // clearSearch touches views, so it needs the main
                                            // thread, while the collector runs on the IO scope.
                                            withContext(Main) { clearSearch() }
                                        } else {
                                            proceedSearch(searchString)
                                        }
                                    }
                            }

                            setImeActionLister(object : FocusChangableEditText.OnImeActionListener {
                                override fun onAction(actionCode: Int) {
                                    // Done on an empty field does nothing; with text, the search
                                    // runs at once without waiting for the debounce, then the back
                                    // key is sent.
                                    if (actionCode == EditorInfo.IME_ACTION_DONE) {
                                        this@editText.text?.let {
                                            if (it.isNotEmpty()) {
                                                scope.launch {
                                                    // Reads the field again when the coroutine runs
                                                    // instead of using the captured text; a null text
                                                    // searches for "", which matches every country row.
                                                    proceedSearch(edit.text ?: "")

                                                    // Simulate a back press to hide the keyboard
                                                    withContext(Main) {
                                                        this@editText.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(
                                                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            })

                            setMKeyDetector(object : FocusChangableEditText.KeyDetector {
                                override fun onKeyDetected(keyCode: Int) {
                                    // Back or Enter closes the keyboard and asks the parent to
                                    // resubscribe to key events; if the parent is not a
                                    // BatyaFragment, only the keyboard is closed.
                                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER) {
                                        closeKeyBoard(edit)
                                        (parentFragment as? BatyaFragment)?.subscribeOnKeyEvents()
                                    }
                                }
                            })
                            // Focuses the field as soon as the screen is built.
                            requestFocus()
                        }.lparams(wrapContent, matchParent) {
                            weight = 1f
                            leftMargin = dip(24)
                            rightMargin = dip(4)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        frameLayout {
                            imageButton {
                                setImageResource(R.drawable.ic_cancel_black_24dp)
                                backgroundResource = selectableItemBackgroundBorderlessResource
                                setPadding(dip(8), dip(8), dip(8), dip(8))
                                onSingleClick {
                                    clearSearch()
                                }
                            }

                            // Starts hidden and shares the frame with the clear button, centred in
                            // it.
                            progressBar(theme = android.R.attr.progressBarStyle) {
                                gone()
                            }.lparams(dip(16), dip(16)) {
                                gravity = Gravity.CENTER
                                rightMargin = dip(4)
                            }
                        }.lparams {
                            weight = 0f
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }.lparams(matchParent, matchParent)
                }

                recycler = recyclerView {
                }.lparams(matchParent, matchParent) {
                    // The card ends at 8 dp top margin plus 48 dp height, which is 56 dp, so 72 dp
                    // leaves a 16 dp gap above the list.
                    topMargin = dip(72)
                }
            }
        }.view
    }

    /**
     * The country list is loaded only from this listener's onTransitionEnd, so it is fetched only
     * once the fade ends; until then, and after any failure, the skeleton rows stay.
     */
    override fun getEnterTransition(): Any {
        val transition = Fade(Fade.MODE_IN)
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) { }

            override fun onTransitionPause(transition: Transition) { }

            override fun onTransitionCancel(transition: Transition) { }

            override fun onTransitionResume(transition: Transition) { }

            override fun onTransitionEnd(transition: Transition) {
                // Load the country list once the enter animation has finished
                scope.launch {
                    try {
                        // A blocking execute that Firebase Performance wraps to record the call;
                        // it runs on the IO scope, so the main thread is not blocked.
                        val res = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(countryRequest))

                        if (res.isSuccessful) {
                            // If the body is null, Gson returns a null model, and the access to
                            // model.data throws into the catch below, which logs it.
                            val responseBody = res.body?.string()

                            val model = GsonProvider.gson.fromJson(responseBody, CountryListModel::class.java)
                            // Only a successful response clears the skeletons; every failure path
                            // leaves countryItems untouched.
                            countryItems.clear()

                            // One item per phone code, grouped under a title with the country's initial letter
                            val the = model.data
                                .sortedBy { it.countryName }
                                .map { entity -> entity.phoneCodes.map {
                                    CountrySearchItem.CountryItem(entity.countryCode, entity.countryName, entity.codeE164, it)
                                } }
                                .flatten()
                                .groupBy { it.countryName.first().uppercaseChar() }
                                .mapValues {
                                    // Turns the Char key into the String text of the title row.
                                    mutableListOf<CountrySearchItem>(CountrySearchItem.CountryTitleItem("${it.key}"))
                                        .apply { addAll(it.value) }
                                }.values.flatten()

                            countryItems.addAll(the)

                            withContext(Main) {
                                // The sticky decoration receives both the recycler and the
                                // adapter, and is added only after real data exists.
                                recycler.addItemDecoration(ViewHolderStickyDecoration(recycler, adapter))
                                recycler.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

                                // Submits a copy, so later clear and addAll calls on countryItems
                                // never change a list the adapter already holds.
                                adapter.submitList(countryItems.toList())
                            }
                        }
                        else {
                            res.close()
                            // Closes the unread response, then throws so the catch logs the
                            // failure like any other error.
                            throw Throwable("Bad request")
                        }
                    } catch (t: Throwable) {
                        AnalyticsLogger.logException(t)
                    }
                }

                // Removes itself after the first end, so this transition object starts the load
                // only once.
                transition.removeListener(this)
            }

        })
        return transition
    }

    override fun getReturnTransition(): Any {
        return Fade(Fade.MODE_OUT)
    }

    /**
     * Uses the IO dispatcher, so every launched block starts off the main thread and must switch
     * to Main for view work.
     */
    private val scope = CancelableCoroutineScope("CountrySearchFragment", IO)
    override fun onDestroyView() {
        // Detached here and attached again in onViewCreated, so the scope follows the view
        // lifecycle rather than the fragment's.
        scope.detachCoroutineScope()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the callback is removed with the view; isAdded stops a
        // pop once the fragment is detached.
        activity?.onBackPressedDispatcher?.addCallback(this.viewLifecycleOwner) {
            if (isAdded) {
                parentFragment?.childFragmentManager?.popBackStack()
            }
        }

        // Sends a page view each time a view is created, so also after coming back from the back
        // stack.
        trackingService.trackPageView("pageview_$pageView", ctx = trackingCtx)

        scope.attachCoroutineScope()

        // Created here, after onCreateView, so clearSearch and proceedSearch depend on this
        // assignment before they can submit lists.
        adapter = CountrySearchAdapter(object : CountrySearchAdapter.ClickListener {
            override fun onItemClick(item: CountrySearchItem.CountryItem) {
                // Sends the chosen country code as a JSON-encoded map with the key country_code.
                trackingService.trackClick(pageView, value = mapOf("country_code" to item.countryCode).toJson(), ctx = trackingCtx)

                closeKeyBoard(edit)
                parentFragment?.childFragmentManager?.popBackStack()
                // postValue hands the event to the main thread later, while the listener below is
                // called at once; both happen after the pop has been requested.
                viewModel.countrySearchEvents.postValue(CountrySearchEvents.CountryCodeChangeEvent(item))
                listener?.onCountrySelected(item)
            }

        })

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        // Shows the skeletons on a first view, or the list already loaded if this instance loaded
        // it earlier.
        adapter.submitList(countryItems.toList())
    }

    /**
     * Restores the full list, with title rows and any skeletons, from a copy of countryItems.
     */
    private fun clearSearch() {
        edit.text?.clear()
        adapter.submitList(countryItems.toList())
    }

    /**
     * Keeps only CountryItem rows whose name contains the text, ignoring case, so title and
     * skeleton rows drop out; "an" matches both Germany and Japan. Filtering runs on the caller's
     * thread, and only the submit switches to Main.
     */
    private suspend fun proceedSearch(searchString: CharSequence) {
        val result = countryItems
            .filter { it is CountrySearchItem.CountryItem && it.countryName.contains(searchString, true) }

        withContext(Main) {
            adapter.submitList(result)
        }
    }

    /**
     * Lets a host learn which row was picked without observing the view model.
     */
    interface Listener {
        fun onCountrySelected(item: CountrySearchItem.CountryItem)
    }

    /**
     * Set by the host; while null, a selection only pops the back stack and posts the view model
     * event.
     */
    var listener: Listener? = null

    companion object
}
