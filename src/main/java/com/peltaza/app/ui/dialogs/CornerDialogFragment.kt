/*
 * A dialog fragment that builds its whole view in code with Anko. The view is a full-screen
 * translucent frame with a centred white card, and the card holds an emoji-topped title, optional
 * content text, a main button and an optional second button. Texts, colours and flags are read
 * from the arguments bundle that newInstance writes, though resource-id keys are also read. Each
 * button click goes either to a CornerDialogButton's own onClick or, through an internal listener,
 * to btnClickListener. btnClickListener is told when the view is built and when the dialog is
 * dismissed, and it is cleared afterwards.
 */
package com.peltaza.app.ui.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.peltaza.app.R
import com.peltaza.app.ui.animateScaleIn
import com.peltaza.app.ui.createTitleWithEmojiOnTop
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getContextFromViewManager
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class CornerDialogFragment : DialogFragment() {

    /**
     * Set by the caller after the fragment is created. It gets trackOnShow on each view creation,
     * the button clicks that no CornerDialogButton handles, and trackOnClose on dismiss.
     */
    var btnClickListener: OnCornerDialogFragmentListener? = null

    /**
     * Buttons given by newInstance, which run their own onClick with this dialog; like
     * btnClickListener they are plain fields, so a recreated dialog has none.
     */
    private var positiveButton: CornerDialogFragmentBuilder.CornerDialogButton? = null
    private var neutralButton: CornerDialogFragmentBuilder.CornerDialogButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment takes its style only before its dialog is created, so this call has to
        // stay in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_NoActionBar);

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the outer frame's own translucent colour show
        // instead of the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        // This throws if the fragment has no arguments. newInstance always sets them.
        val bundle = arguments!!
        val context = requireContext()

        val config = AnkoCornerDialogConfig()
        config.emojiPopup = bundle.getCharSequence("emojiPopup") ?: ""
        config.popupTitleTextString = getIntOrNull(bundle, "popupTitleTextId")?.let { context.getString(it) }
        config.popupContentTextString = getIntOrNull(bundle, "popupContentTextId")?.let { context.getString(it) }
        // These values are resource ids, not texts. They are resolved only when the buttons are
        // built.
        config.activeButtonText = getIntOrNull(bundle, "activeButtonText")
        config.neutralButtonText = getIntOrNull(bundle, "neutralButtonText")
        // A bundle without these keys gives false, so the dialog is then square-cornered and
        // cannot be cancelled.
        config.useCorners = bundle.getBoolean("useCorners")
        config.isCancelable = bundle.getBoolean("isCancelable")
        // Texts given as strings by newInstance.
        bundle.getString("popupTitleText")?.let { config.popupTitleTextString = it }
        bundle.getString("popupContentText")?.let { config.popupContentTextString = it }
        setCancelable(config.isCancelable)

        // This runs before the layout is built. A listener set after onCreateView misses it.
        btnClickListener?.trackOnShow(this@CornerDialogFragment)

        // The empty UI block yields an Anko context bound to this fragment, and the view tree
        // below is built in it.
        val ankoContext = UI {}

        // Close and neutral dismiss the dialog, but positive does not. A btnClickListener that
        // wants the dialog gone after a positive click must dismiss it itself.
        val customListener = object : AnkoCornerDialogConfig.Listener {
            override fun onClose() {
                dismiss()
            }

            override fun onNeutralButtonClick() {
                btnClickListener?.onNeutralButtonClick(this@CornerDialogFragment)
                dismiss()
            }

            override fun onPositiveButtonClick() {
                btnClickListener?.onPositiveButtonClick(this@CornerDialogFragment)
            }
        }

        // texts given only as resource ids are resolved here
        val ctx = ankoContext.ctx
        if (config.popupContentTextString == null && config.popupContentTextId != null) {
            config.popupContentTextString = ctx.getString(config.popupContentTextId!!)
        }
        if (config.popupTitleTextString == null && config.popupTitleTextId != null) {
            config.popupTitleTextString = ctx.getString(config.popupTitleTextId!!)
        }

        // A null emoji or title becomes an empty string, so the title view always gets text.
        val title = createTitleWithEmojiOnTop(
            ankoContext.getContextFromViewManager(),
            config.emojiPopup ?: "",
            config.popupTitleTextString ?: ""
        )

        // The clickable, focusable full-screen frame takes touches outside the card. Its focus is
        // what lets the key listener below receive Back.
        return ankoContext.frameLayout {
            backgroundColorResource = R.color.dialog_transparent_bg
            horizontalPadding = dip(16)
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            requestFocus()
            // back press closes the dialog when it is cancelable
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && config.isCancelable) {
                    // Returning true consumes the Back release. Key-down events, other keys, and
                    // Back on a non-cancelable dialog return false and are passed on.
                    customListener.onClose()
                    true
                } else {
                    false
                }
            }

            frameLayout {
                // newInstance always sets useCorners, so only bundles built elsewhere get the
                // plain white card.
                if (config.useCorners) {
                    background = ContextCompat.getDrawable(context, R.drawable.rect_white_16dp)
                } else {
                    backgroundColor = Color.WHITE
                }
                // The card is hidden first, and then animateScaleIn is applied to it.
                gone()
                animateScaleIn(this, 350)

                // The scroll view lets long content scroll inside the card instead of overflowing
                // the screen.
                scrollView {
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        padding = dip(16)
                        gravity = Gravity.CENTER

                        textView {
                            // Without "titleTextColorRes" the title is black. Its background
                            // colour is set only when "titleBackgroundColorRes" is present.
                            textColor = colorRes(getIntOrNull(bundle, "titleTextColorRes") ?: R.color.black)
                            getIntOrNull(bundle, "titleBackgroundColorRes")?.let { backgroundColor = colorRes(it) }
                            gravity = Gravity.CENTER
                            text = title
                        }.lparams(matchParent, wrapContent) {
                            verticalPadding = dip(16)
                        }

                        textView {
                            textColor = Color.parseColor("#686868")
                            textSize = 15f
                            // LinkMovementMethod makes links in the content clickable. Null
                            // content hides the view, which removes its 16dp margin too.
                            movementMethod = LinkMovementMethod.getInstance()
                            text = config.popupContentTextString
                            if (config.popupContentTextString == null) {
                                gone()
                            }
                        }.lparams(matchParent, wrapContent) {
                            margin = dip(16)
                        }

                        button {
                            backgroundResource = R.drawable.btn_accent_gradient_oval
                            minimumHeight = dip(48)
                            textColor = Color.BLACK
                            textSize = 17f
                            isAllCaps = false
                            // The resource text is set first and a CornerDialogButton's text then
                            // replaces it. With neither, the button stays blank.
                            config.activeButtonText?.let { text = resources.getString(it) }
                            positiveButton?.let { text = it.text }
                            setTypeface(typeface, Typeface.BOLD)
                            onSingleClick {
                                // The internal listener is used only when positiveButton or its
                                // onClick is null. A CornerDialogButton's onClick gets this
                                // fragment and must dismiss it itself if needed.
                                positiveButton?.onClick?.invoke(this@CornerDialogFragment)
                                    ?: customListener.onPositiveButtonClick()
                            }
                        }.lparams(matchParent, wrapContent) {
                            verticalMargin = dip(6)
                            weight = 0f
                        }

                        (config.neutralButtonText ?: neutralButton)?.let { _ ->
                            button {
                                backgroundResource = getSelectableItemBackgroundResource()
                                minimumHeight = dip(48)
                                text = resources.getString(R.string.cancel)
                                textColor = Color.parseColor("#686868")
                                textSize = 17f
                                isAllCaps = false
                                config.neutralButtonText?.let { text = resources.getString(it) }
                                neutralButton?.let { text = it.text }
                                setTypeface(typeface, Typeface.BOLD)
                                onSingleClick {
                                    // As with the main button, this falls back to the internal
                                    // listener, which also dismisses. A given onClick does not
                                    // dismiss by itself.
                                    neutralButton?.onClick?.invoke(this@CornerDialogFragment)
                                        ?: customListener.onNeutralButtonClick()
                                }
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(6)
                                weight = 0f
                            }
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                // The card is centred inside the full-screen frame, so short content sits in the
                // middle of the screen.
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is told before it is dropped. Nulling it means a later dismissal does not
        // report again and the fragment stops holding it.
        btnClickListener?.trackOnClose(this)
        btnClickListener = null
    }

    companion object {
        /**
         * A dialog described in code: title and content texts, the title's colours, and its
         * buttons; positiveButton (or leftButton) is the main one, rightButton the second.
         * dismissDialog lets Back close it. (This dialog has no close button, so hideCloseButton
         * changes nothing; buttonSpace neither.)
         */
        fun newInstance(
            title: String,
            content: String? = null,
            hideCloseButton: Boolean = false,
            dismissDialog: Boolean = true,
            titleBackgroundColorRes: Int? = null,
            titleTextColorRes: Int? = null,
            positiveButton: CornerDialogFragmentBuilder.CornerDialogButton? = null,
            leftButton: CornerDialogFragmentBuilder.CornerDialogButton? = null,
            rightButton: CornerDialogFragmentBuilder.CornerDialogButton? = null,
            buttonSpace: Boolean = true,
        ): CornerDialogFragment = CornerDialogFragment().apply {
            // Optional values are stored only when given, so their keys are absent and
            // getIntOrNull returns null for them.
            arguments = Bundle().apply {
                putString("popupTitleText", title)
                content?.let { putString("popupContentText", it) }
                titleBackgroundColorRes?.let { putInt("titleBackgroundColorRes", it) }
                titleTextColorRes?.let { putInt("titleTextColorRes", it) }
                putBoolean("isCancelable", dismissDialog)
                putBoolean("useCorners", true)
            }
            // leftButton is used only when positiveButton is null. Passing both drops leftButton.
            this.positiveButton = positiveButton ?: leftButton
            this.neutralButton = rightButton
        }
    }
}

/**
 * The int stored under [key], or null when the bundle has no such key.
 */
private fun getIntOrNull(bundle: Bundle, key: String): Int? =
    if (bundle.containsKey(key)) bundle.getInt(key) else null
