/*
 * Builds, in code, a screen where the user picks one gender and one or more genders they are
 * looking for, then continues. A gender tap stores a single type string in gender, and a
 * looking-for tap toggles Gender.type codes in lookingFor. Both paths mark the matching tagged
 * buttons through applyStyle and end in updateNextButton, which enables Continue only when both
 * choices exist. The continue click goes to ContinueButtonClickHandler; after a failed request,
 * handleApiError restores the button, clears every choice and either opens NoWayActivity or shows
 * a toast. createView must run before any listener or handleApiError touches nextBtn or progress,
 * since both are lateinit and assigned there.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.noway.NoWayActivity
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedProgressBar
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

/**
 * Acts as its own AnkoComponent, so onCreateView builds the layout by calling createView on
 * itself.
 */
class GenderPromptMultipleFragment : BatyaFragment(), AnkoComponent<GenderPromptMultipleFragment> {

    /**
     * Both lateinit views are assigned only while createView runs, so updateNextButton and
     * handleApiError must not run before it; reading either earlier throws.
     */
    private lateinit var nextBtn: Button
    internal lateinit var progress: ProgressBar
    /**
     * Holds Gender.type (as text) of the tapped gender button, the form the request and
     * GenderRequestListener read. It is null until a gender button is tapped.
     */
    internal var gender: String? = null

    /**
     * Each dependency is resolved lazily by Koin on its first access, not when the fragment is
     * created.
     */
    internal val finderService: FinderService by inject()
    private val preferencesHelper: PreferencesHelper by inject()
    internal val trackService: TrackService by inject()
    internal val apiService: ApiService by inject()

    /**
     * Set while createView builds the layout and null before that; the ?. calls in the listeners
     * and in resetAllSelectedItems then do nothing.
     */
    private var genderContainer: LinearLayout? = null
    private var lookingForContainer: LinearLayout? = null
    /**
     * Holds Gender.type codes of the selected looking-for buttons, with no duplicates.
     */
    internal val lookingFor by lazy { ArrayList<Int>() }
    /**
     * Starts true, becomes false after any gender or looking-for tap, and is set back to true by
     * resetAllSelectedItems.
     */
    internal var shouldUseAutoselect = true
    /**
     * Written by the coroutine launched in onCreateView; createView reads it only while building,
     * to decide whether the non-binary buttons are added, and the layout is not rebuilt when the
     * value changes.
     */
    private var isChina = false

    /**
     * In the code shown, only handleApiError calls it, passing Gender.NONE and false when the
     * request fails.
     */
    interface OnEditListener {
        fun isEdited(gender: Gender, lookingForGays: Boolean)
    }

    var listener: OnEditListener? = null

    /**
     * Returns null when the fragment has no context; otherwise the final false tells
     * AnkoContextImpl not to set the view as activity content, so the fragment framework attaches
     * the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs on the fragment's lifecycleScope, so the read is cancelled if the fragment is
        // destroyed before it completes.
        lifecycleScope.launch { isChina = preferencesHelper.isChina() }
        return context?.let { context ->
            createView(AnkoContextImpl(context, this, false))
        }
    }

    override fun createView(ui: AnkoContext<GenderPromptMultipleFragment>): View = with(ui) {
        // A clickable, focusable root consumes taps on blank areas so they do not reach views
        // underneath, and the white background hides those views.
        frameLayout {
            isClickable = true
            isFocusable = true
            backgroundColor = Color.WHITE
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            // Stacks the two choice sections, the progress bar and Continue; the sections' wrapper
            // has weight 1, so leftover height goes to it and the bar and button stay at the
            // bottom.
            verticalLayout {
                verticalLayout {
                    weightSum = 2f
                    // Gender section, single choice: each tap selects one button and clears the
                    // others in this section.
                    genderContainer = verticalLayout {
                        topPadding = dip(42)
                        leftPadding = dip(24)
                        rightPadding = dip(24)
                        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                        val title = textView {
                            text = string(R.string.landing_registration_step_multiple_gender_identify)
                            typeface = font(R.font.roboto_black)
                            ellipsize = TextUtils.TruncateAt.END
                            maxLines = 1
                            textSize = 32f
                            textColor = Color.BLACK
                            gravity = Gravity.START
                        }.lparams(width = matchParent, height = wrapContent) {
                        }
                        linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            verticalLayout {
                                id = 2
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.gender_button_selector
                                // gender is set before genderSelectListener runs because
                                // updateNextButton, at the end of that listener, reads it.
                                // Example: tapping here stores Gender.MALE.type as text, then only
                                // the MALE-tagged view is selected.
                                onSingleClick {
                                    gender = Gender.MALE.type.toString()
                                    genderSelectListener(Gender.MALE)
                                }
                                // genderSelectListener compares this tag with the tapped Gender to
                                // decide which button ends up selected.
                                tag = Gender.MALE
                                textView {
                                    textColor = Color.BLACK
                                    textSize = 17f
                                    gravity = Gravity.CENTER
                                    text = "\uD83D\uDE4B‍♂️"
                                }.lparams(width = wrapContent, height = wrapContent)
                                minimumHeight = dip(102)
                                textView {
                                    gravity = Gravity.CENTER
                                    typeface =
                                        Typeface.create("sans-serif", Typeface.BOLD)
                                    textSize = 15f
                                    text = context.getString(R.string.male)
                                    textColor = Color.BLACK
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(10)
                                }
                            }.lparams(width = 0, height = wrapContent) {
                                topPadding = dip(12)
                                bottomPadding = dip(12)
                                weight = 1f
                            }
                            verticalLayout {
                                id = 2
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.gender_button_selector
                                onSingleClick {
                                    gender = Gender.FEMALE.type.toString()
                                    genderSelectListener(Gender.FEMALE)
                                }
                                tag = Gender.FEMALE
                                textView {
                                    textColor = Color.BLACK
                                    textSize = 17f
                                    gravity = Gravity.CENTER
                                    text = "\uD83D\uDE4B‍"
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    weight = 1f
                                }
                                minimumWidth = dip(97)
                                minimumHeight = dip(102)
                                textView {
                                    gravity = Gravity.CENTER
                                    typeface = font(R.font.roboto_bold)
                                    textSize = 15f
                                    text = context.getString(R.string.female)
                                    textColor = Color.BLACK
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(10)
                                }
                            }.lparams(width = 0, height = wrapContent) {
                                topPadding = dip(12)
                                bottomPadding = dip(12)
                                rightMargin = dip(15)
                                leftMargin = dip(15)
                                weight = 1f
                            }
                            // Non-binary is added only when isChina is false at the moment this
                            // block runs.
                            if (!isChina) {
                                verticalLayout {
                                    id = 2
                                    gravity = Gravity.CENTER
                                    backgroundResource = R.drawable.gender_button_selector
                                    onSingleClick {
                                        gender = Gender.NON_BINARY.type.toString()
                                        genderSelectListener(Gender.NON_BINARY)
                                    }
                                    tag = Gender.NON_BINARY
                                    textView {
                                        textColor = Color.BLACK
                                        textSize = 17f
                                        gravity = Gravity.CENTER
                                        text = "\uD83E\uDD84\uFE0F"
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        weight = 1f
                                    }
                                    minimumWidth = dip(97)
                                    minimumHeight = dip(102)
                                    textView {
                                        gravity = Gravity.CENTER or Gravity.BOTTOM
                                        typeface =
                                            Typeface.create("sans-serif", Typeface.BOLD)
                                        textSize = 15f
                                        text = context.getString(R.string.non_binary)
                                        textColor = Color.BLACK
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        topMargin = dip(10)
                                    }
                                }.lparams(width = 0, height = wrapContent) {
                                    topPadding = dip(12)
                                    bottomPadding = dip(12)
                                    weight = 1f
                                }
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(28)
                            topPadding = dip(12)
                        }
                        // Shrinks the title once, at build time, against the screen width rather
                        // than the title's own measured width.
                        context?.let { title.autoSizeTitle(it.screenWidthPx()) }
                    }.lparams(width = matchParent, height = wrapContent)
                    // Looking-for section: each button toggles on its own, so several can be
                    // selected at once.
                    lookingForContainer = verticalLayout {
                        topPadding = dip(42)
                        leftPadding = dip(24)
                        rightPadding = dip(24)
                        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                        val title = textView {
                            text = string(R.string.landing_registration_step_multiple_gender_looking_for)
                            typeface = font(R.font.roboto_black)
                            ellipsize = TextUtils.TruncateAt.END
                            maxLines = 1
                            textSize = 32f
                            textColor = Color.BLACK
                            gravity = Gravity.START
                        }.lparams(width = matchParent, height = wrapContent) {
                        }
                        linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            verticalLayout {
                                id = 3
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.gender_button_selector
                                onSingleClick {
                                    // The Boolean is the new state, worked out from list
                                    // membership rather than the view's selected flag. The first
                                    // tap on MALE finds its type absent and passes true; the next
                                    // tap passes false.
                                    lookingForSelectListener(!lookingFor.contains(Gender.MALE.type), Gender.MALE)
                                }
                                // lookingForSelectListener matches this tag, and the list stores
                                // its Gender.type.
                                tag = Gender.MALE
                                textView {
                                    textColor = Color.BLACK
                                    textSize = 17f
                                    gravity = Gravity.CENTER
                                    text = "\uD83D\uDE4B‍♂️"
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    weight = 1f
                                }
                                minimumHeight = dip(102)
                                minimumWidth = dip(97)
                                textView {
                                    gravity = Gravity.CENTER
                                    typeface =
                                        Typeface.create("sans-serif", Typeface.BOLD)
                                    textSize = 15f
                                    text = context.getString(R.string.male)
                                    textColor = Color.BLACK
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(10)
                                }
                            }.lparams(width = 0, height = wrapContent) {
                                topPadding = dip(12)
                                bottomPadding = dip(12)
                                weight = 1f
                            }
                            verticalLayout {
                                id = 3
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.gender_button_selector
                                onSingleClick {
                                    lookingForSelectListener(!lookingFor.contains(Gender.FEMALE.type), Gender.FEMALE)
                                }
                                tag = Gender.FEMALE
                                textView {
                                    textColor = Color.BLACK
                                    textSize = 17f
                                    gravity = Gravity.CENTER
                                    text = "\uD83D\uDE4B‍"
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    weight = 1f
                                }
                                minimumWidth = dip(97)
                                minimumHeight = dip(102)
                                textView {
                                    gravity = Gravity.CENTER
                                    typeface = font(R.font.roboto_bold)
                                    textSize = 15f
                                    text = context.getString(R.string.female)
                                    textColor = Color.BLACK
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(10)
                                }
                            }.lparams(width = 0, height = wrapContent) {
                                topPadding = dip(12)
                                bottomPadding = dip(12)
                                rightMargin = dip(15)
                                leftMargin = dip(15)
                                weight = 1f
                            }
                            if (!isChina) {
                                verticalLayout {
                                    id = 3
                                    gravity = Gravity.CENTER
                                    backgroundResource = R.drawable.gender_button_selector
                                    onSingleClick {
                                        lookingForSelectListener(!lookingFor.contains(Gender.NON_BINARY.type), Gender.NON_BINARY)
                                    }
                                    tag = Gender.NON_BINARY
                                    textView {
                                        textColor = Color.BLACK
                                        textSize = 17f
                                        gravity = Gravity.CENTER
                                        text = "\uD83E\uDD84\uFE0F"
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        weight = 1f
                                    }
                                    minimumWidth = dip(97)
                                    minimumHeight = dip(102)
                                    textView {
                                        gravity = Gravity.CENTER or Gravity.BOTTOM
                                        typeface =
                                            Typeface.create("sans-serif", Typeface.BOLD)
                                        textSize = 15f
                                        text = context.getString(R.string.non_binary)
                                        textColor = Color.BLACK
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        topMargin = dip(10)
                                    }
                                }.lparams(width = 0, height = wrapContent) {
                                    topPadding = dip(12)
                                    bottomPadding = dip(12)
                                    weight = 1f
                                }
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(28)
                            topPadding = dip(12)
                        }
                        context?.let { title.autoSizeTitle(it.screenWidthPx()) }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent) {
                    weight = 1f
                }
                // A 48dp bar centred at the bottom, above the button. It starts gone and not
                // indeterminate; handleApiError puts it back in that state.
                progress = themedProgressBar(android.R.attr.progressBarStyle) {
                    isIndeterminate = false
                    gone()
                }.lparams(width = dip(48), height = dip(48)) {
                    bottomMargin = dip(16)
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
                // The ContextThemeWrapper applies the ButtonPrimary style as a theme overlay, and
                // defStyleAttr 0 adds no default button style on top.
                ankoView({ ctx -> Button(ContextThemeWrapper(ctx, R.style.ButtonPrimary), null, 0) }, 0) {
                    nextBtn = this
                    gravity = Gravity.CENTER
                    typeface = Typeface.create("sans-serif", Typeface.BOLD)
                    text = getString(R.string.prompt_gender_continue)
                    textColor = Color.WHITE
                    textSize = 17f
                    // Starts disabled at half opacity. In this class, only updateNextButton and
                    // handleApiError change these afterwards.
                    alpha = .5f
                    isEnabled = false
                    // Hides the button, shows a spinning progress bar and sends the gender
                    // (ContinueButtonClickHandler). handleApiError reverses the look by hiding the
                    // progress bar and showing the button again.
                    onSingleClick(ContinueButtonClickHandler(this, this@GenderPromptMultipleFragment))
                }.lparams(width = matchParent, height = wrapContent) {
                    margin = dip(16)
                    weight = 0f
                }
            }.lparams(width = matchParent, height = matchParent) {
                topPadding = dip(42)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Queues a pageview event once the view exists, and TrackingRequestCallback receives the
        // result; handleApiError passes the same event name to NoWayActivity.
        val call = trackService.trackEvent("pageview_registrationGenderPrompt")
        call.enqueue(TrackingRequestCallback)
    }

    override fun onCloseClick(): Boolean {
        return true
    }

    /**
     * Runs when the gender request fails. Without a context it returns at once. Otherwise it tells
     * the listener Gender.NONE and, while attached, restores the pre-request look with every
     * choice cleared, so Continue stays disabled until the user picks again.
     */
    internal fun handleApiError(response: ErrorResponse?) {
        val context = context ?: return
        listener?.isEdited(Gender.NONE, false)
        if (isAdded) {
            progress.isIndeterminate = false
            progress.gone()
            nextBtn.visible()
            // Disabled to match the empty state left by resetAllSelectedItems, which
            // updateNextButton would also compute as disabled.
            nextBtn.isEnabled = false
            nextBtn.alpha = .5f
            resetAllSelectedItems()
        }
        response?.error?.code
        // newInstanceDueError returns a Boolean. Only when it returns false is a toast shown
        // (server message, else R.string.general_error, and only while attached); the exception is
        // logged with the message or a fixed fallback text.
        if (!NoWayActivity.newInstanceDueError(context, "pageview_registrationGenderPrompt", response?.error, true)) {
            if (isAdded) {
                val message = response?.error?.message ?: getString(R.string.general_error)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
            AnalyticsLogger.logException(Throwable(response?.error?.message ?: "Set user gender failed."))
        }
    }

    /**
     * Clears the selected flag on every view in both sections, titles and rows included, then
     * empties gender and lookingFor. It does not call updateNextButton, so the caller sets the
     * button state itself, as handleApiError does.
     */
    private fun resetAllSelectedItems() {
        genderContainer?.applyStyle {
            isSelected = false
        }
        lookingForContainer?.applyStyle {
            isSelected = false
        }
        gender = null
        lookingFor.clear()
        shouldUseAutoselect = true
    }

    // Applies the style to the container and, recursively, to all of its descendants
    private fun LinearLayout.applyStyle(style: View.() -> Unit) {
        style()
        // The container is styled by style(), each direct child by child.style(), and each
        // grandchild and everything below it by applyRecursively, so every view is styled exactly
        // once. For a section, that means the section, its title and row, then each button and its
        // two text views.
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            child.style()
            if (child is ViewGroup) {
                for (j in 0 until child.childCount) {
                    child.getChildAt(j)?.applyRecursively(style)
                }
            }
        }
    }

    /**
     * Marks exactly one gender button as selected, the one whose tag equals g, and clears the
     * others. The continue button state is recomputed here as well as when a looking-for choice
     * changes.
     */
    internal val genderSelectListener: (Gender) -> Unit = { g ->
        genderContainer?.applyStyle {
            // Views with no Gender tag, such as titles, rows and text views, are skipped, so only
            // the buttons change.
            if (tag is Gender) {
                isSelected = tag == g
            }
        }
        shouldUseAutoselect = false
        updateNextButton()
    }

    /**
     * isSelected is the new state wanted; inside applyStyle, this.isSelected names the view's
     * property, which the lambda parameter would otherwise shadow.
     */
    internal val lookingForSelectListener: (Boolean, Gender) -> Unit = { isSelected, g ->
        if (isSelected) {
            lookingForContainer?.applyStyle {
                // Only the button tagged with g matches; the contains check adds its type at most
                // once, keeping lookingFor free of duplicates.
                if (tag == g) {
                    this.isSelected = true
                    if (!lookingFor.contains(g.type)) lookingFor.add(g.type)
                }
            }
        } else {
            lookingForContainer?.applyStyle {
                if (tag == g) {
                    this.isSelected = false
                    // With an Int element, Kotlin's remove drops the matching value, not the item
                    // at that index; removing a type that is absent leaves the list unchanged.
                    lookingFor.remove(g.type)
                }
            }
        }
        shouldUseAutoselect = false
        updateNextButton()
    }

    // Continue is enabled, at full opacity, only once a gender and at least one looking-for
    // choice are set.
    private fun updateNextButton() {
        // Example: with gender set and lookingFor holding only the FEMALE type, the button is
        // enabled at alpha 1. Untapping FEMALE empties the list, and the button drops back to
        // disabled at 0.5.
        nextBtn.isEnabled = !gender.isNullOrEmpty() && lookingFor.isNotEmpty()
        nextBtn.alpha = if (nextBtn.isEnabled) 1f else .5f
    }


    /**
     * Measures the text with a Paint that uses this view's typeface and current size, lowering the
     * size one pixel at a time until the width fits within width minus padding, then applies that
     * size. Both arguments are raw pixels. Example: width 1080 and padding 48 give a 1032px limit,
     * so a title measuring 1200px is shrunk step by step until it fits. Empty text measures 0 wide
     * and keeps its size.
     */
    private fun TextView.autoSizeTitle(width: Int, padding: Int = 48) {
        val paint = Paint()
        val bounds = Rect()
        paint.typeface = typeface
        // The textSize getter returns pixels even though the size was set as 32sp, which is why
        // the result is applied with COMPLEX_UNIT_PX.
        var textSize = this.textSize
        paint.textSize = textSize
        val text = this.text.toString()
        paint.getTextBounds(text, 0, text.length, bounds)
        while (bounds.width() > width - padding) {
            textSize--
            paint.textSize = textSize
            paint.getTextBounds(text, 0, text.length, bounds)
        }
        this@autoSizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
