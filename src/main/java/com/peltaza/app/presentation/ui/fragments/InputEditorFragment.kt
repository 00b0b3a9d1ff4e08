/*
 * Shows a one-field text editor and hands the typed value to an OnEdited listener before finishing
 * the host activity. onViewCreated reads title, hint, length limit and input type from the
 * arguments, wires the buttons, focuses the field and forces the keyboard open. A text watcher
 * enables the next button only for non-empty text or, with the email type, a trimmed valid
 * address. The next button and the dialog's save both go through save(), and the listener's track
 * methods report page view, continue and back.
 */
package com.peltaza.app.presentation.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class InputEditorFragment : BatyaFragment() {

    /**
     * Set by the host; save() dereferences it with !!, so it must be assigned before the user can
     * continue.
     */
    var onEdited: OnEdited? = null
    private var maxLength: Int = 0
    private lateinit var mInput: TextInputEditText
    private lateinit var tILayout: TextInputLayout
    private var inputType: String? = null

    /**
     * onEdit receives the final text; the track methods fire at the end of onViewCreated, inside
     * save() and on leaving with an empty field.
     */
    interface OnEdited {
        fun onEdit(value: String)
        fun trackInputPageView()
        fun trackInputContinue()
        fun trackInputBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_input_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = view.findViewById<TextView>(R.id.title)
        mInput = view.findViewById(R.id.edit)
        tILayout = view.findViewById(R.id.tiEdit)

        val btnNext = view.findViewById<View>(R.id.btnNext)
        btnNext.setOnClickListener { save() }

        val activityIcMenu = view.findViewById<View>(R.id.ic_menu)
        // Typed text goes through the save dialog; with nothing typed the back is tracked and the
        // editor closes.
        activityIcMenu.setOnClickListener {
            if (mInput.text.toString().isNotEmpty()) showDialog()
            else {
                onEdited?.trackInputBack()
                UiUtils.closeKeyboard(activity)
                activity?.onBackPressed()
            }
        }

        if (arguments != null) {
            title.text = arguments?.getString(ARG_TITLE)
            mInput.hint = arguments?.getString(ARG_HINT)
            maxLength = arguments?.getInt(ARG_LENGTH) ?: 255
            inputType = arguments?.getString(ARG_INPUT_TYPE)
        }

        // Only the text watcher below turns the button on, so an untouched field can't be
        // submitted with it.
        btnNext.isEnabled = false

        val FilterArray = arrayOfNulls<InputFilter>(1)
        // Typing past maxLength is cut off; assigning the array replaces any filters the layout
        // set.
        FilterArray[0] = InputFilter.LengthFilter(maxLength)
        mInput.filters = FilterArray

        // The limit stays stored on the layout but no counter is drawn.
        tILayout.isCounterEnabled = false
        tILayout.counterMaxLength = maxLength


        mInput.requestFocus()
        mInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (inputType == ITEM_TYPE_EMAIL) {
                    val xstr = mInput.text.toString()
                    val dl = xstr.length

                    // Trims whitespace from both ends
                    var st = 0
                    var el = dl - 1
                    var gotEl = false

                    while (st <= el) {
                        val cst = if (!gotEl) xstr[st] else xstr[el]
                        if (!gotEl) {
                            if (cst > ' ') gotEl = true else st += 1
                        } else {
                            if (cst > ' ') break else el -= 1
                        }
                    }

                    val str = xstr.subSequence(st, el + 1).toString()
                    val isValidEmail =
                        str.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(str).matches()

                    // The error stays shown until the trimmed text matches Patterns.EMAIL_ADDRESS.
                    if (!isValidEmail) {
                        tILayout.error = getString(R.string.login_email_bad_email)
                        tILayout.isErrorEnabled = true
                        btnNext.isEnabled = false
                    } else {
                        tILayout.error = null
                        tILayout.isErrorEnabled = false
                        btnNext.isEnabled = true
                    }
                } else {
                    // Other types accept any non-empty text, blanks included.
                    if (s.isNotEmpty()) {
                        btnNext.isEnabled = true
                    } else {
                        btnNext.isEnabled = false
                    }
                }


            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        val immSh = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED opens the keyboard for the focused field; leaving closes it again through
        // UiUtils.closeKeyboard.
        immSh.toggleSoftInputFromWindow(mInput.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)

        onEdited?.trackInputPageView()
    }

    /**
     * Both branches pass the current text to the listener, then the keyboard closes and the whole
     * activity finishes, not just this fragment.
     */
    fun save() {
        if (mInput.text.toString().isNotEmpty()) {
            onEdited?.trackInputContinue()
            onEdited!!.onEdit(mInput.text.toString())
        } else if (null != mInput.text.toString()) {
            onEdited?.trackInputContinue()
            onEdited!!.onEdit(mInput.text.toString())
        }
        UiUtils.closeKeyboard(activity)
        activity?.finish()
    }

    /**
     * Save reuses save(); discard finishes the activity without calling onEdit or any track
     * method.
     */
    fun showDialog() {
        UiUtils.closeKeyboard(activity)
        context?.let {
            MaterialDialog.Builder(it)
                .title(getString(R.string.save_changes))
                .content(getString(R.string.already_data_entered))
                .positiveText(getString(R.string.save))
                .negativeText(getString(R.string.discard))
                .onPositive { _, _ -> save() }
                .onNegative { _, _ -> activity?.finish() }
                .show()
        }
    }

    companion object {

        /**
         * Argument keys read in onViewCreated; ITEM_TYPE_EMAIL is the inputType value that
         * switches on email validation.
         */
        private const val ARG_HINT = "hint"
        private const val ARG_TITLE = "title"
        private const val ARG_LENGTH = "length"
        private const val ARG_INPUT_TYPE = "inputType"
        const val ITEM_TYPE_EMAIL = "email"
    }
}
