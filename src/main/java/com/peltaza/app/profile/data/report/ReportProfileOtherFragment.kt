/*
 * Shows a full-screen dialog where the user types a free-text reason for reporting a profile, and
 * submits it through the parent ReportProfileFragment held in delegate. The layout is built in
 * code with Anko: a back button, a heading, a text field and a Continue button. The button stays
 * disabled until the field holds text. On Continue, text of 1 to 255 characters is written into
 * the delegate's current complaint, which is then sent with reportUser and cleared. onStart
 * stretches the dialog window over the whole screen, and onViewCreated turns system back presses
 * into a dismissal.
 */
package com.peltaza.app.profile.data.report

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.closeKeyBoard
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.textInputLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

internal class ReportProfileOtherFragment : DialogFragment() {

    /**
     * Must be set before Continue is tapped; while it is null a valid tap still closes the
     * keyboard but reports nothing.
     */
    var delegate: ReportProfileFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme without an action bar is set here, in onCreate, so that it is in
        // place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return with(AnkoContext.create(requireContext(), this)) {
            // These are filled in by the also blocks once each view exists, and the click and text
            // lambdas below read them only when events fire.
            var continueBtn: View? = null
            var fEditText: View? = null

            // Changes the button's enabled flag only when it differs from the requested state, and
            // does nothing while continueBtn is still null.
            val continueBtnState = { isEnable: Boolean ->
                (continueBtn as? Button)?.apply { if (isEnabled != isEnable) isEnabled = isEnable }
                Unit
            }

            verticalLayout {
                isClickable = true
                isFocusable = true

                backgroundColor = Color.WHITE
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

                imageButton {
                    backgroundResource = selectableItemBackgroundResource
                    imageResource = R.drawable.ic_arrow_back_black_24dp
                    padding = dip(8)
                    onSingleClick {
                        // Goes through the activity's back handling, which reaches the callback
                        // registered in onViewCreated and dismisses this dialog.
                        activity?.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(8)
                    topMargin = dip(8)
                }

                scrollView {
                    // Lets the inner layout stretch to at least the visible height of the scroll
                    // view.
                    isFillViewport = true
                    verticalLayout {
                        textView {
                            text = context.getString(R.string.report_profile_describe_reason)
                            TextViewCompat.setTextAppearance(this, R.style.TextDisplay2)
                            textColor = Color.BLACK
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(24)
                            leftMargin = dip(24)
                            rightMargin = dip(24)
                        }

                        textInputLayout {
                            isHintAnimationEnabled = true
                            isHintEnabled = true

                            editText {
                                hint = context.getString(R.string.share_some_details)
                                hintTextColor = Color.parseColor("#8d8d8d")
                                addTextChangedListener(object : TextWatcher {
                                    override fun afterTextChanged(s: Editable?) {}
                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                            after: Int) {
                                    }

                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                        // Any non-empty text enables Continue and empty text
                                        // disables it; for example, deleting the last character
                                        // gives length 0 and turns the button off again.
                                        if (s?.length ?: 0 > 0) continueBtnState(true) else continueBtnState(false)
                                    }
                                })
                            }.also { fEditText = it }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(24)
                            leftMargin = dip(24)
                            rightMargin = dip(24)
                        }

                        // The context is wrapped in the ButtonPrimary theme so that this button
                        // picks up that style when it is constructed.
                        ankoView({ ctx -> Button(ContextThemeWrapper(ctx, R.style.ButtonPrimary), null, 0) }, 0) {
                            TextViewCompat.setTextAppearance(this, R.style.TextDisplay4)
                            textColor = Color.parseColor("#ffffff")
                            text = resources.getString(R.string.continue_)
                            // Starts disabled, and only the text watcher above turns it on.
                            isEnabled = false
                            isAllCaps = true
                            onSingleClick {

                                when (val editTextView = fEditText) {
                                    null -> return@onSingleClick
                                    is EditText -> {
                                        // Only lengths 1 to 255 are submitted; for example, 300
                                        // characters fall to the else branch and the tap does
                                        // nothing while the button stays enabled.
                                        when (editTextView.text?.length ?: 0) {
                                            0 -> return@onSingleClick
                                            in 1..255 -> {
                                                this@ReportProfileOtherFragment.closeKeyBoard(editTextView)
                                                delegate?.also { delegate ->
                                                    val description = editTextView.text.toString()
                                                    // apply returns the same complaint object, so the
                                                    // comment is written onto the delegate's current
                                                    // complaint itself; a null complaint means nothing
                                                    // is sent.
                                                    val copyCurrentComplaint = delegate.currentComplaint?.apply {
                                                        this.comment = description
                                                    }
                                                    if (copyCurrentComplaint != null) {
                                                        delegate.reportUser(copyCurrentComplaint, false)
                                                        // Cleared after sending, so a later tap finds null
                                                        // and does not report the same complaint again.
                                                        delegate.currentComplaint = null
                                                    }
                                                }
                                            }
                                            else -> return@onSingleClick
                                        }
                                    }
                                    else -> return@onSingleClick
                                }
                            }
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.BOTTOM
                            minimumHeight = dip(48)

                            topMargin = dip(24)
                            bottomMargin = dip(16)
                            leftMargin = dip(16)
                            rightMargin = dip(16)
                        }.also { continueBtn = it }

                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent)
            }
        }
    }

    /**
     * Window settings are applied here, after the dialog exists: the window fills the screen with
     * a white background and no dimming.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window?.attributes?.also {
                it.dimAmount = 0.0f
                // Assigning the attributes back is what makes the window apply the changed
                // dimAmount.
                window?.attributes = it
            }
            window?.clearFlags(1 shl 1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.onBackPressedDispatcher?.also {
            // The callback is bound to viewLifecycleOwner, so it is removed with the view;
            // dismissAllowingStateLoss lets the dismissal go ahead even after state has been
            // saved.
            it.addCallback(viewLifecycleOwner) {
                dismissAllowingStateLoss()
            }
        }
    }
}
