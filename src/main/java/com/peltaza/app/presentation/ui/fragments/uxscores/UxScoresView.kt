/*
 * Builds the in-app survey UI for a UX score test, with each screen drawn programmatically with
 * Anko inside one root FrameLayout. The fragment (the delegate) calls showScreen with a screen,
 * and the type of that screen picks a layout: a list choice, a star rating, a number grid, a
 * free-text field or a thanks page. Each question screen keeps its own selection and
 * continue-button state in local variables, hands the answer to the presenter's sendValue, and is
 * pushed with addToBackStack. Close buttons go through checkToPopBackStack, which reads the
 * presenter's current response and position to log a close event before closing the fragment.
 */
package com.peltaza.app.presentation.ui.fragments.uxscores

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import com.peltaza.app.data.model.pojo.uxscores.UxScoresScreenTypes
import com.peltaza.app.presentation.ui.adapters.recycle.UxScoresCesRecyclerAdapter
import com.peltaza.app.presentation.ui.adapters.recycle.UxScoresNpsRecyclerAdapter
import com.peltaza.app.ui.anko.ExtendedAnkoComponent
import com.peltaza.app.ui.anko.ExtendedDelegatingAnkoContext
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.FocusChangableEditText
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.textInputLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Acts as both the Anko layout for UxScoresFragment and its view contract, so the fragment draws
 * into it and the presenter drives it through showScreen and doClose.
 */
class UxScoresView : ExtendedAnkoComponent<UxScoresFragment, FrameLayout>(), UxScoresFragmentView {

    /**
     * Closing is left to the delegate fragment; if the delegate has not been set yet by
     * createView, the call does nothing.
     */
    override fun doClose() {
        delegate?.onCloseFragment()
    }

    /**
     * Runs only when the delegate and its presenter exist; it reads the presenter's
     * uxScoreResponse and currentPosition to find which screen the user is closing.
     */
    private fun checkToPopBackStack() {
        delegate?.presenter?.apply {
            fun onPopBackStack(isClose: Boolean) {
                if (isClose) {
                    this@UxScoresView.delegate?.onCloseFragment()
                } else {
                    try {
                        this@UxScoresView.popBackStack()
                    } catch (e: NullPointerException) {

                    }
                }
            }
            // With no configuration or no screens list nothing happens at all, so the close button
            // does not respond in that state.
            uxScoreResponse?.configuration?.let {
                it.screens?.let { screensList ->
                    if (currentPosition < 0 ||
                            screensList.count() <= 0 ||
                            (screensList.count() - 1) < 0 ||
                            currentPosition > (screensList.count() - 1)) {
                        // A position outside the list, for example currentPosition 3 with two
                        // screens (last index 1), closes at once without logging any event.
                        return@apply onPopBackStack(true)
                    } else {
                        // A null entry at a valid position is not logged, but the fragment still
                        // closes below.
                        screensList[currentPosition]?.let { _screen ->
                            trackService.trackEventAndCtx(
                                    "click_ux_" + _screen.type.orEmpty() + "_close",
                                    "ux_id:" + (it.testId ?: 0)
                            ).enqueue(TrackingRequestCallback)
                        }
                        // After a valid screen is logged, for example type "nps" with testId 12
                        // giving event "click_ux_nps_close" and context "ux_id:12", the fragment
                        // is closed.
                        return@apply onPopBackStack(true)
                    }
                }
            }
        }
    }

    /**
     * Must run before showScreen, because it sets the delegate and rootUi that every screen
     * builder uses; until then those calls are skipped through the null checks.
     */
    override fun createView(ui: AnkoContext<UxScoresFragment>): View = with(ui) {
        delegate = this.owner
        val rootLayout = frameLayout {
            lparams(matchParent, matchParent)
        }
        // Wraps the root FrameLayout so later screens built through rootUi are added into it
        // rather than replacing the fragment's view.
        rootUi = ExtendedDelegatingAnkoContext(rootLayout)
        rootLayout
    }

    /**
     * Picks the layout by comparing screen.type with each UxScoresScreenTypes value in turn; any
     * type that matches none of them closes the fragment instead of drawing something.
     */
    override fun showScreen(testId: Int, screen: UxScoresResponse.UxScoresScreen) {
        if (screen.type == UxScoresScreenTypes.CES.type) {
            val items = screen.items
            // A CES screen with no items is dropped silently: no open event is tracked and no view
            // is pushed.
            if (items.isNullOrEmpty()) return

            delegate?.presenter?.let {
                it.trackOpenScreen(UxScoresScreenTypes.CES.type, testId)
            }

            val cesAdapter = UxScoresCesRecyclerAdapter(items)
            rootUi?.apply {
                // These locals are captured by the click lambdas below, so each pushed CES screen
                // keeps its own selection and its own button reference.
                var continueBtn: View? = null
                var selectedItem: UxScoresResponse.UxScoresScreenItems? = null

                // The clickable, focusable white full-size layer stops touches from reaching the
                // screen pushed beneath it.
                val fragmentView = frameLayout {
                    isClickable = true
                    isFocusable = true
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                    lparams(matchParent, matchParent) {
                        padding = dip(16)
                    }

                    nestedScrollView {
                        overScrollMode = View.OVER_SCROLL_NEVER

                        verticalLayout {
                            topPadding = dip(50)
                            leftPadding = dip(8)
                            rightPadding = dip(8)

                            screen.label?.let {
                                titleView(it)
                                        .lparams(matchParent, wrapContent)
                            }

                            recyclerView {
                                layoutManager = LinearLayoutManager(this.context)
                                itemAnimator = null
                                // The first tap on any item enables the continue button; later
                                // taps only replace the stored selection, and the button stays
                                // enabled.
                                cesAdapter.onItemClick = { item ->
                                    selectedItem = item
                                    continueBtn?.let { view ->
                                        if (view is Button && !view.isEnabled) {
                                            view.isEnabled = true
                                        }
                                    }
                                }
                                adapter = cesAdapter
                                overScrollMode = View.OVER_SCROLL_NEVER
                                clipToPadding = false
                                // Nested scrolling is off so the outer NestedScrollView scrolls
                                // the whole list with the title as one block.
                                isNestedScrollingEnabled = false
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(24)
                                bottomMargin = dip(60)
                            }

                        }
                    }

                    // The close button is added after the scroll view so it is drawn on top of it
                    // in the top-end corner.
                    closeButton {
                        checkToPopBackStack()
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.TOP
                    }

                    frameLayout {
                        backgroundColor = Color.WHITE

                        // The button starts disabled and is assigned here, after the adapter's
                        // click lambda was set, which is why that lambda reads continueBtn through
                        // a null check.
                        continueBtn = continueButton(screen, false) {
                            delegate?.let {
                                it.presenter?.sendValue(screen.type.orEmpty(),
                                        testId, selectedItem
                                )
                            }
                        }.lparams(matchParent, wrapContent) {
                            minimumHeight = dip(48)
                        }
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.BOTTOM
                    }
                }

                // Pushing the finished layout is what shows the CES screen; building it alone does
                // not display it.
                addToBackStack(fragmentView)
            }
        } else if (screen.type == UxScoresScreenTypes.CSAT.type) {
            delegate?.presenter?.let {
                it.trackOpenScreen(UxScoresScreenTypes.CSAT.type, testId)
            }

            rootUi?.apply {
                var continueBtn: View? = null
                var selectedItem: Float? = null
                // Changes the button only when the wanted state differs, so repeated rating events
                // with the same result leave it as is.
                fun continueBtnState(isEnabled: Boolean) {
                    continueBtn?.let { view ->
                        if (view is Button && view.isEnabled != isEnabled) {
                            view.isEnabled = isEnabled
                        }
                    }
                }

                val fragmentView = frameLayout {
                    isClickable = true
                    isFocusable = true
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                    lparams(matchParent, matchParent) {
                        padding = dip(16)
                    }

                    closeButton {
                        checkToPopBackStack()
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.TOP
                    }

                    verticalLayout {
                        topPadding = dip(50)
                        leftPadding = dip(8)
                        rightPadding = dip(8)

                        screen.label?.let {
                            titleView(it)
                                    .lparams(matchParent, wrapContent)
                        }

                        // The rating bar is built with its library theme passed to ankoView so the
                        // star style applies when the view is created.
                        ankoView({ ctx -> MaterialRatingBar(ctx) },
                                theme = R.style.Widget_MaterialRatingBar_RatingBar
                        ) {
                            numStars = 5
                            setIsIndicator(false)
                            this.rating = 0f
                            // With a step of 1 and five stars, the selected value is always a
                            // whole number from 0 to 5 given as a Float.
                            stepSize = 1f
                            // A rating of 0 (all stars cleared) disables the button again, while
                            // any star from 1 to 5 enables it, and the last value is what gets
                            // sent.
                            setOnRatingChangeListener { _, raw ->
                                selectedItem = raw
                                continueBtnState(raw != 0f)
                            }
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER
                            topMargin = dip(40)
                        }
                    }.lparams(matchParent, wrapContent)

                    // Sends the stored Float rating; the button stays disabled until a non-zero
                    // rating exists, so null is not sent by a tap.
                    continueBtn = continueButton(screen, false) {
                        delegate?.let {
                            it.presenter?.sendValue(screen.type.orEmpty(),
                                    testId, selectedItem
                            )
                        }
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.BOTTOM
                        minimumHeight = dip(48)
                    }
                }
                addToBackStack(fragmentView)
            }
        } else if (screen.type == UxScoresScreenTypes.NPS.type) {
            delegate?.presenter?.let {
                it.trackOpenScreen(UxScoresScreenTypes.NPS.type, testId)
            }

            // Builds the numbers 1 through screen.count, using 10 when count is null; with 10 the
            // five-column grid below shows two rows, 1 to 5 and 6 to 10, and a count below 1 gives
            // an empty grid.
            val numsAdapter = UxScoresNpsRecyclerAdapter(ArrayList((1..(screen.count
                    ?: 10) step 1).toList()))
            rootUi?.apply {
                var continueBtn: View? = null
                var selectedItem: Int? = null

                val fragmentView = frameLayout {
                    isClickable = true
                    isFocusable = true
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                    lparams(matchParent, matchParent) {
                        padding = dip(16)
                    }

                    closeButton {
                        checkToPopBackStack()
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.TOP
                    }

                    verticalLayout {
                        topPadding = dip(50)
                        leftPadding = dip(8)
                        rightPadding = dip(8)
                        gravity = Gravity.CENTER

                        screen.label?.let {
                            titleView(it)
                                    .lparams(matchParent, wrapContent)
                        }

                        recyclerView {
                            // Five columns are fixed here, so the number of rows follows the
                            // count, for example 7 numbers fill one row and two cells of the next.
                            layoutManager = GridLayoutManager(context, 5)
                            overScrollMode = View.OVER_SCROLL_NEVER
                            itemAnimator = null
                            // As with CES, the first tapped number enables the continue button and
                            // each later tap replaces the Int that will be sent.
                            numsAdapter.onItemClick = { item ->
                                selectedItem = item
                                continueBtn?.let { view ->
                                    if (view is Button && !view.isEnabled) {
                                        view.isEnabled = true
                                    }
                                }
                            }
                            adapter = numsAdapter
                        }.lparams(wrapContent, matchParent) {
                            topMargin = dip(24)
                        }

                    }

                    continueBtn = continueButton(screen, false) {
                        delegate?.let {
                            it.presenter?.sendValue(screen.type.orEmpty(),
                                    testId, selectedItem
                            )
                        }
                    }.lparams(matchParent, wrapContent) {
                        minimumHeight = dip(48)
                        gravity = Gravity.BOTTOM
                    }
                }
                addToBackStack(fragmentView)
            }
        } else if (screen.type == UxScoresScreenTypes.WHAT.type ||
                screen.type == UxScoresScreenTypes.WHY.type) {
            // WHAT and WHY share one free-text layout; only the tracked open event differs by
            // type.
            if (screen.type == UxScoresScreenTypes.WHAT.type) {
                delegate?.presenter?.let {
                    it.trackOpenScreen(UxScoresScreenTypes.WHAT.type, testId)
                }
            } else if (screen.type == UxScoresScreenTypes.WHY.type) {
                delegate?.presenter?.let {
                    it.trackOpenScreen(UxScoresScreenTypes.WHY.type, testId)
                }
            }

            rootUi?.apply {
                // The close action passed in runs after the field view has hidden the keyboard.
                addToBackStack(createFieldView(testId, screen) {
                    checkToPopBackStack()
                })
            }
        } else if (screen.type == UxScoresScreenTypes.THANKS.type) {
            // The thanks page tracks no open event, and its layout is added inside rootUi without
            // going through addToBackStack.
            rootUi?.apply {
                frameLayout {
                    isClickable = true
                    isFocusable = true
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                    lparams(matchParent, matchParent) {
                        padding = dip(16)
                    }

                    verticalLayout {
                        imageView {
                            imageResource = R.drawable.ic_cancellation_discount
                        }.lparams(dip(96), dip(96)) {
                            gravity = Gravity.CENTER
                        }

                        textView {
                            textAppearance = R.style.TextDisplay2
                            textSize = 24f
                            text = screen.label.orEmpty()
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(16)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }

                        textView {
                            textSize = 17f
                            text = screen.description.orEmpty()
                            gravity = Gravity.CENTER_HORIZONTAL
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(12)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.TOP
                        topMargin = dip(100)
                    }

                    // Passing true enables this button from the start, and tapping it goes through
                    // the same close path as the close buttons instead of sending a value.
                    continueButton(screen, true) {
                        checkToPopBackStack()
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(24)
                        gravity = Gravity.BOTTOM
                        minimumHeight = dip(48)
                    }
                }
            }
        } else {
            // Unknown or null screen types end the survey by closing the fragment.
            delegate?.onCloseFragment()
        }
    }

    /**
     * Creates the shared full-width action button, with the style applied through a
     * ContextThemeWrapper and the label taken from screen.button, keeping the style's default text
     * when that is null.
     */
    fun ViewManager.continueButton(
            screen: UxScoresResponse.UxScoresScreen,
            isDone: Boolean,
            onContinueBtn: () -> Unit
    ): View = ankoView({ ctx -> Button(ContextThemeWrapper(ctx, R.style.ButtonAlphaPrimary), null, 0) }, theme = 0) {
        textAppearance = R.style.TextDisplay4
        textColor = Color.parseColor("#ffffff")
        screen.button?.let {
            text = it
        }
        // isDone decides whether the button works right away: true for the final page, false for
        // question screens that enable it after a choice.
        this.isEnabled = isDone
        this.isAllCaps = true
        // Goes through onSingleClick rather than a plain listener, so rapid repeated taps are
        // handled by that helper.
        onSingleClick { onContinueBtn() }
    }

    /**
     * Passes the tapped view to the callback so callers such as the field view can use it to hide
     * the keyboard.
     */
    fun ViewManager.closeButton(
            onCloseClick: (View) -> Unit
    ): View = imageButton {
        backgroundResource = getSelectableItemBackgroundResource()
        imageResource = R.drawable.ic_close_black_24dp
        isClickable = true
        isFocusable = true
        padding = dip(8)
        onSingleClick { onCloseClick(this) }
    }

    /**
     * Builds the free-text screen as a view the caller pushes; the text field and button are kept
     * in locals so the text watcher and the send action can reach them.
     */
    fun ViewManager.createFieldView(
            testId: Int,
            screen: UxScoresResponse.UxScoresScreen,
            onCloseClick: () -> Unit
    ): View {
        // Captured by the continue action so it can read the current text and hide the keyboard
        // when sending.
        var fEditText: View? = null
        var continueBtn: View? = null
        fun continueBtnState(isEnabled: Boolean) {
            continueBtn?.let { view ->
                if (view is Button && view.isEnabled != isEnabled) {
                    view.isEnabled = isEnabled
                }
            }
        }

        return frameLayout {
            isClickable = true
            isFocusable = true
            setBackgroundColor(Color.parseColor("#FFFFFF"))
            lparams(matchParent, matchParent) {
                padding = dip(16)
            }

            // The keyboard is hidden before the close action, so it does not stay open over the
            // screen beneath.
            closeButton { view ->
                delegate?.closeKeyboard(view)
                onCloseClick()
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.END or Gravity.TOP
            }

            verticalLayout {
                topPadding = dip(50)

                screen.subLabel?.let {
                    textView {
                        textSize = 17f
                        setTextColor(Color.parseColor("#8d8d8d"))
                        text = it
                    }
                }

                screen.label?.let {
                    titleView(it).lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                    }
                }

                textInputLayout {
                    isHintAnimationEnabled = true
                    isHintEnabled = true
                    // The hint uses the screen's placeholder and falls back to the
                    // share_some_details string when none is given.
                    ankoView({ ctx -> FocusChangableEditText(ctx) }, theme = 0) {
                        hint = screen.placeholder ?: this.context.getString(R.string.share_some_details)
                        setHintTextColor(Color.parseColor("#8d8d8d"))
                        // Losing focus hides the keyboard; gaining focus does not open it here.
                        setOnFocusChangeListener { v, isFocus ->
                            if (!isFocus) {
                                delegate?.closeKeyboard(v)
                            }
                        }
                        addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // The button follows the text length on every change: typing
                                // enables it and deleting to empty disables it.
                                continueBtnState(s != null && s.isNotEmpty())
                            }
                        })
                    }.apply {
                        // Stored after the view is built, so the continue action below can read
                        // its text.
                        fEditText = this
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(24)
                }

                // On tap the keyboard is hidden first, and the text is sent as a String only when
                // it is non-empty, so whitespace-only text still counts as an answer.
                continueBtn = continueButton(screen, false) {
                    fEditText?.let {
                        delegate?.closeKeyboard(it)
                        // Answers longer than 255 characters are not sent
                        if (it is FocusChangableEditText && it.text?.isNotEmpty() == true &&
                                it.text.toString().count() <= 255) {
                            delegate?.let { fragment ->
                                fragment.presenter?.sendValue(screen.type.orEmpty(),
                                        testId, it.text.toString()
                                )
                            }
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.BOTTOM
                    minimumHeight = dip(48)
                    topMargin = dip(24)
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    /**
     * Shared title used by every question screen, drawn in black with the TextDisplay2 appearance.
     */
    fun ViewManager.titleView(
            text: String
    ): View = textView {
        this.text = text
        textAppearance = R.style.TextDisplay2
        setTextColor(Color.BLACK)
    }
}
