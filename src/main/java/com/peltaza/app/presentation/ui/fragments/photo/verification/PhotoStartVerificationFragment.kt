/*
 * Shows a full-screen intro dialog before photo verification. It has a back button, three stacked
 * text blocks and a start button that hands off to PhotoVerificationFragment through the host
 * Router. Two flags arrive as arguments from newInstance. The skippable flag is read in onCreate
 * and decides whether the back button shows and whether closing dismisses; the registration flag
 * is read lazily and only passed on. The close listener is told on every close path, including
 * view teardown, so it can be called more than once per dialog.
 */
package com.peltaza.app.presentation.ui.fragments.photo.verification

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.dialogs.BaseDialogFragment
import com.peltaza.app.presentation.ui.fragments.OnFragmentCloseListener
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.anko.cornersLparams
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

import org.jetbrains.anko.allCaps
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI

class PhotoStartVerificationFragment : BaseDialogFragment() {

    /**
     * Taken from the host activity in onCreate; null before that, or when no activity is attached.
     */
    var mRouter: Router? = null

    /**
     * Set only by newInstance and not stored in arguments, so a fragment recreated by the system
     * has no listener.
     */
    var mListener: OnFragmentCloseListener? = null

    /**
     * Always reports the close to the listener and returns true, but only dismisses when
     * skippable; otherwise the dialog stays open after the listener is told.
     */
    override fun onCloseClick(): Boolean {
        mListener?.onClose()
        if (isVerificationSkippable) {
            dismiss()
        }
        return true
    }

    /**
     * False until onCreate reads ARG_TAG_SKIPPABLE, which happens before onCreateView uses it for
     * the back button.
     */
    var isVerificationSkippable: Boolean = false
    /**
     * Read from arguments on first access; false when arguments or the key are missing. Its only
     * use is passing the flag on to the next screen.
     */
    private val isOnRegistration: Boolean by lazy { arguments?.getBoolean(ARG_TAG_IS_ON_REGISTRATION, false) ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity is expected to implement Router; a non-Router activity makes this cast
        // throw.
        mRouter = activity as Router?
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Material_Light_Dialog)
        arguments?.let {
            isVerificationSkippable = it.getBoolean(ARG_TAG_SKIPPABLE, false)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = UI {
        frameLayout {
            // A clickable, focusable root takes taps that land on empty space.
            isClickable = true
            isFocusable = true
            backgroundColor = Color.WHITE

            imageButton {
                backgroundResource = selectableItemBackgroundResource
                imageResource = R.drawable.ic_arrow_back_black_24dp
                isClickable = true
                isFocusable = true
                bottomPadding = dip(8)
                leftPadding = dip(16)
                rightPadding = dip(16)
                topPadding = dip(8)
                // Visibility is fixed when the view is built, so later changes to
                // isVerificationSkippable do not update it.
                if (isVerificationSkippable) {
                    visible()
                } else {
                    gone()
                }
                // Mirrors onCloseClick: notify first, then dismiss only when skippable.
                onSingleClick {
                    mListener?.onClose()
                    if (isVerificationSkippable) {
                        dismiss()
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(12)
                rightMargin = dip(5)
                gravity = Gravity.TOP or Gravity.START
            }

            verticalLayout {
                gravity = Gravity.TOP

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    // The string is parsed as HTML in legacy mode, so markup in the resource shows
                    // as styling.
                    text = HtmlCompat.fromHtml(context.getString(R.string.verification_confirm_v2), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    textSize = 32f
                    textColor = Color.BLACK
                    gravity = Gravity.START
                    // If the text does not fit, it shrinks uniformly from 32 sp down to 12 sp in 2
                    // sp steps: 32, 30, 28 and so on.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 32, 2, TypedValue.COMPLEX_UNIT_SP)
                }.lparams(matchParent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    text = context.getString(R.string.verification_text_v2)
                    typeface = Typeface.create("sans-serif", Typeface.BOLD)
                    textSize = 32f
                    textColor = Color.BLACK
                    gravity = Gravity.START
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 32, 2, TypedValue.COMPLEX_UNIT_SP)
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(32)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    text = context.getString(R.string.verification_subtext)
                    textColor = android.graphics.Color.parseColor("#686868")
                    textSize = 17f
                    gravity = Gravity.START
                    // Uses a smaller range, from 17 sp down to 9 sp in 2 sp steps: 17, 15, 13, 11,
                    // 9.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 17, 2, TypedValue.COMPLEX_UNIT_SP)
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(16)
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(72)
                leftMargin = dip(24)
                rightMargin = dip(24)
            }

            button(getString(R.string.photo_verification_start_button)) {
                textColor = Color.WHITE
                textSize = 17f
                allCaps = true
                backgroundResource = com.peltaza.app.R.drawable.btn_primary_violet_solid
                // Tells the listener and dismisses this dialog before asking the router to show
                // the verification screen.
                onSingleClick {
                    mListener?.onClose()
                    dismiss()
                    mRouter?.showPopup(
                        PhotoVerificationFragment().apply {
                            // Both flags are passed on unchanged, and the verification flag is
                            // always false from this entry point.
                            arguments = Bundle().apply {
                                putBoolean(ARG_TAG_SKIPPABLE, isVerificationSkippable)
                                putBoolean(ARG_TAG_IS_ON_REGISTRATION, isOnRegistration)
                                putBoolean("ARG_TAG_IS_ON_VERIFICATION", false)
                            }
                        }
                    )
                }
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                bottomMargin = dip(24)
                leftMargin = dip(16)
                rightMargin = dip(16)
            }
        }.cornersLparams(matchParent, matchParent)
    }.view

    /**
     * DialogFragment builds the dialog with this theme, so it overrides the theme given to
     * setStyle in onCreate.
     */
    override fun getTheme(): Int = R.style.ApplicationTheme_FullScreenDialog

    override fun onDestroyView() {
        super.onDestroyView()
        // Notifies the listener again on view teardown, so after a close or start click it
        // receives onClose twice.
        mListener?.onClose()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then. The match-parent layout and
        // transparent window background let the white root fill the screen.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(skippable: Boolean, onRegistration:Boolean, listener: OnFragmentCloseListener?) =
            PhotoStartVerificationFragment().apply {
                // Arguments carry only the two flags, so a fragment recreated from them keeps both
                // values.
                arguments = Bundle().apply {
                    putBoolean(ARG_TAG_SKIPPABLE, skippable)
                    putBoolean(ARG_TAG_IS_ON_REGISTRATION, onRegistration)
                }
                mListener = listener
            }

        /**
         * The same key strings are reused in the Bundle passed to PhotoVerificationFragment.
         */
        private const val ARG_TAG_SKIPPABLE = "ARG_TAG_SKIPPABLE"
        private const val ARG_TAG_IS_ON_REGISTRATION = "ARG_TAG_IS_ON_REGISTRATION"
    }
}
