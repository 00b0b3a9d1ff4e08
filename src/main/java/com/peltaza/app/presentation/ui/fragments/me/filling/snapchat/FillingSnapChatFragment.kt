/*
 * Builds and drives a screen where the user links or unlinks a snap account name and chooses who
 * may see it. createView builds the whole view tree in code and fills the lateinit view fields,
 * and onViewCreated then loads the current account from ApiService and switches the UI between its
 * linked and unlinked states. The link button and both visibility rows go through sendSnap, which
 * posts the typed name with an update type, while the unlink button calls the delete endpoint and
 * resets the form. After each successful link or unlink, the result is also written to
 * OwnerSettings on a background coroutine. Closing slides the root view sideways and then asks a
 * Router host activity to clear its fragment stack.
 */
package com.peltaza.app.presentation.ui.fragments.me.filling.snapchat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.animateX
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

/**
 * Acts as its own AnkoComponent, so onCreateView gets its layout from createView rather than from
 * inflated XML.
 */
class FillingSnapChatFragment : BatyaFragment(), AnkoComponent<FillingSnapChatFragment> {

    val trackService: TrackService by inject()
    val apiService: ApiService by inject()
    private val ownerSettings: OwnerSettings by inject()

    /**
     * Optional listener called from onDestroyView, so it fires on every view teardown, not just on
     * the back button. Inside the class, a bare onCloseClick() call resolves to the member
     * function below, not to this property.
     */
    var onCloseClick: (() -> Unit)? = null

    /**
     * Every lateinit view field is assigned only in createView, so touching one before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var fillingSnapRootView: LinearLayout
    lateinit var snapInputText: FocusChangableEditText
    lateinit var snapInputError: TextView

    lateinit var linkButton: Button
    lateinit var unLinkButton: Button

    lateinit var everyOneTitle: TextView
    lateinit var matchesOnlyTitle: TextView

    lateinit var everyOneRadioBtn: RadioButton
    lateinit var matchesOnlyRadioBtn: RadioButton

    /**
     * Mirrors of the two radio buttons' checked state. The check handlers read them to tell a tap
     * on the option that is already chosen apart from a switch to the other option.
     */
    var isEveryOne: Boolean = false
    var isMatchesOnly: Boolean = false

    /**
     * Always returns true. The fragment is only removed once the slide animation ends, so the call
     * returns before the screen is gone.
     */
    override fun onCloseClick(): Boolean {
        // The width is read before posting, and the animation runs from dpToPx(0) to dpToPx of
        // that width along View.X.
        val xRoot = fillingSnapRootView.measuredWidth.toFloat()
        fillingSnapRootView.post {
            val xRootAnimator =
                ObjectAnimator.ofFloat(fillingSnapRootView, View.X, fillingSnapRootView.context.dpToPx(0f).toFloat(), fillingSnapRootView.context.dpToPx(xRoot).toFloat()).apply {
                    addListener(object : AbstractImplAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The activity is read again when the animation ends because the
                            // fragment may have been detached by then, and clearStackFragment is
                            // called only on a non-null Router host.
                            val activity = activity

                            if (activity != null && activity is Router)
                                activity.clearStackFragment()
                        }
                    })
                }
            xRootAnimator.start()
        }

        return true
    }


    /**
     * Notifies the listener before the base teardown runs.
     */
    override fun onDestroyView() {
        onCloseClick?.invoke()
        super.onDestroyView()
    }

    /**
     * Returns null while the fragment has no context. Otherwise it passes AnkoContextImpl with
     * setContentView false, so createView's tree is returned to the framework and not attached by
     * Anko itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = with(context) {
        if (this == null) {
            null
        } else {
            val ui = AnkoContextImpl(this, this@FillingSnapChatFragment, false)
            createView(ui)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackService.trackEvent("pageview_SnapAccount")
            .enqueue(TrackingRequestCallback)

        // Starting state is the unlinked form: link button shown but disabled until text is typed,
        // unlink hidden, and both visibility rows locked until the server answers.
        linkButton.visible()
        linkButton.isEnabled = false
        unLinkButton.gone()
        updateUnlockFields(true)

        // An empty onFailure leaves that unlinked starting state in place, as does a null
        // response.
        apiService.loadUserSnapAccount()
            .enqueue(RequestModelCallbackMiddleWare(object : RequestModelListener<User.Snap?> {
                override fun onSuccess(response: User.Snap?) {
                    response?.also {
                        val snapUserName = it.name

                        // A linked account shows the unlink button, fills in the name, unlocks the
                        // visibility rows and makes the name read-only. setText also fires the
                        // text watcher, which enables the hidden link button.
                        if (snapUserName != null) {
                            linkButton.gone()
                            unLinkButton.visible()

                            snapInputText.setText(snapUserName)

                            updateUnlockFields(false)
                            snapInputText.isEnabled = false

                            // The radio buttons, isEveryOne and isMatchesOnly follow the server
                            // value here. Any value other than 1 or 2 leaves both unchecked.
                            isEveryOne = it.visibility == 1
                            everyOneRadioBtn.isChecked = isEveryOne

                            isMatchesOnly = it.visibility == 2
                            matchesOnlyRadioBtn.isChecked = isMatchesOnly
                        }

                        // A response whose name is null puts the unlinked state back explicitly,
                        // including an editable input.
                        if (snapUserName == null) {
                            linkButton.visible()
                            unLinkButton.gone()

                            updateUnlockFields(true)
                            snapInputText.isEnabled = true
                        }
                    }
                }

                override fun onFailure(response: ErrorResponse) {
                }
            }))
    }

    /**
     * Views are created top to bottom, so each lateinit field is set in that order. This matters
     * for code that runs during construction, such as the text watcher and checkEveryOneBox, which
     * guard fields created further down.
     */
    override fun createView(ui: AnkoContext<FillingSnapChatFragment>) = with(ui) {
        verticalLayout {
            fillingSnapRootView = this

            // A clickable root takes touches itself, so they do not fall through to views behind
            // this screen. Being focusable in touch mode lets the root take focus when the input
            // gives it up.
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true

            setBackgroundColor(Color.WHITE)
            animateX()

            verticalLayout {
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL

                    imageButton {
                        setBackgroundResource(selectableItemBackgroundResource)
                        imageResource = R.drawable.ic_arrow_back_black_24dp
                        padding = dip(8)

                        onSingleClick {
                            onCloseClick()
                        }
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        leftMargin = dip(16)
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    textView {
                        textAppearance = R.style.TextBody2
                        textSize = 20f
                        setTextColor(Color.BLACK)
                        text = context.getString(R.string.filling_snap_title)
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        leftMargin = dip(32)
                    }
                }.lparams {
                    width = matchParent
                    height = dip(56)
                }

                imageView {
                    imageResource = R.drawable.ic_menu_shadow
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(matchParent, wrapContent)
            }.lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.TOP
            }

            verticalLayout {
                leftPadding = dip(16)
                rightPadding = dip(16)

                snapInputText = ankoView({ FocusChangableEditText(it) }, theme = 0) {
                    hint = context.getString(R.string.filling_snap_profile_hint)
                    hintTextColor = Color.parseColor("#8d8d8d")

                    // When the input loses focus, the keyboard is hidden and the inherited
                    // subscribeOnKeyEvents is called.
                    onFocusChangeListener =
                        View.OnFocusChangeListener { view, hasFocus ->
                            if (!hasFocus) {
                                ui.ctx.closeKeyBoard(view)
                                subscribeOnKeyEvents()
                            }
                        }

                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        // The link button is enabled only while the text is non-empty; for
                        // example, deleting the last character disables it again. Any visible send
                        // error is hidden on the next edit.
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            linkButton.isEnabled = s != null && s.isNotEmpty()

                            // The watcher is attached before snapInputError is created, so the
                            // isInitialized check keeps a change made during construction from
                            // throwing.
                            if (this@FillingSnapChatFragment::snapInputError.isInitialized && snapInputError.isVisible) {
                                snapInputError.gone()
                            }
                        }
                    })

                    // Posting delays focus and keyboard opening until the view is attached and
                    // laid out.
                    post {
                        requestFocus()
                        context.openKeyBoard(this)
                    }
                }

                snapInputError = textView {
                    textSize = 12f
                    gravity = Gravity.END
                    setTextColor(Color.parseColor("#ff415c"))
                    text = context.getString(R.string.filling_snap_input_error)
                    // Hidden until a sendSnap request fails, and hidden again by the next text
                    // change.
                    gone()
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(8)
                }

                linkButton = ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonAlphaPrimary), null, 0) }, theme = 0) {
                    textAppearance = R.style.TextDisplay4
                    setTextColor(Color.parseColor("#ffffff"))
                    text = context.getString(R.string.filling_snap_link_account)
                    isAllCaps = true

                    // Tracks the click with the typed name when there is one, then always sends
                    // update type 1, whatever the radio buttons show. sendSnap itself sends
                    // nothing when the text is empty.
                    onSingleClick {
                        snapInputText.text?.also {
                            if (it.isNotEmpty()) {
                                trackService
                                    .trackEvent("click_SnapAccount_LinkAccount", it.toString())
                                    .enqueue(TrackingRequestCallback)
                            }
                        }

                        sendSnap(1)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(24)
                }

                unLinkButton = ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonWhiteAlphaPrimary), null, 0) }, theme = 0) {
                    textAppearance = R.style.TextDisplay4
                    setTextColor(Color.BLACK)
                    text = context.getString(R.string.filling_snap_unlink_account)
                    isAllCaps = true

                    onSingleClick {
                        snapInputText.text?.also {
                            if (it.isNotEmpty()) {
                                trackService
                                    .trackEvent("click_SnapAccount_UnlinkAccount", it.toString())
                                    .enqueue(TrackingRequestCallback)
                            }
                        }

                        // Failure leaves the UI untouched. On success the form returns to its
                        // unlinked state, the "everyone" radio is checked but locked, and the
                        // owner settings are cleared.
                        apiService.deleteUserSnapAccount().enqueue(RequestModelCallbackMiddleWare(object :
                            RequestModelListener<ResponseBody?> {
                            override fun onSuccess(response: ResponseBody?) {
                                unLinkButton.gone()
                                linkButton.visible()

                                // Clearing the text fires the watcher, which already disables the
                                // link button. The explicit disable further down repeats this
                                // after the input is re-enabled.
                                snapInputText.text?.clear()

                                updateUnlockFields(true)

                                snapInputText.clearFocus()
                                snapInputText.isEnabled = true
                                linkButton.isEnabled = false

                                everyOneRadioBtn.isChecked = true
                                isEveryOne = true

                                matchesOnlyRadioBtn.isChecked = false

                                // Passes a null name, which updateOwnerUser turns into an empty
                                // string with linked set to false.
                                updateOwnerUser(true, null)
                            }

                            override fun onFailure(response: ErrorResponse) {
                            }
                        }))
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(24)
                }

                textView {
                    text = context.getString(R.string.filling_snap_sub_title)
                    setTextColor(Color.parseColor("#8d8d8d"))
                    textSize = 15f
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(40)
                }

                verticalLayout {
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 1f

                        // A tap on the row counts only while the radio is enabled, so locked rows
                        // ignore it. The row checks the radio first and then runs the shared
                        // toggle logic.
                        onSingleClick {
                            if (everyOneRadioBtn.isEnabled) {
                                everyOneRadioBtn.isChecked = true
                                checkEveryOneBox()
                            }
                        }

                        everyOneTitle = textView {
                            text = context.getString(R.string.filling_snap_everyone)
                            textSize = 17f
                            setTextColor(Color.parseColor("#212121"))
                        }.lparams(width = wrapContent, height = wrapContent) {
                            weight = 1f
                        }

                        // "Everyone" is the default both on screen and in isEveryOne until the
                        // server answer or a tap changes it.
                        everyOneRadioBtn = radioButton {
                            isChecked = true
                            isEveryOne = true

                            onSingleClick {
                                checkEveryOneBox()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            weight = 0f
                        }
                    }.lparams(width = matchParent, height = wrapContent)

                    view {
                        backgroundColor = Color.parseColor("#d8d8d8")
                    }.lparams(width = matchParent, height = dip(1)) {
                        topMargin = dip(18)
                    }

                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 1f

                        onSingleClick {
                            if (matchesOnlyRadioBtn.isEnabled) {
                                matchesOnlyRadioBtn.isChecked = true
                                checkMatchesOnlyBox()
                            }
                        }

                        matchesOnlyTitle = textView {
                            text = context.getString(R.string.filling_snap_matches_only)
                            textSize = 17f
                            setTextColor(Color.parseColor("#212121"))
                        }.lparams(width = wrapContent, height = wrapContent) {
                            weight = 1f
                        }

                        matchesOnlyRadioBtn = radioButton {
                            isChecked = false

                            onSingleClick {
                                checkMatchesOnlyBox()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            weight = 0f
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(18)
                    }

                    view {
                        backgroundColor = Color.parseColor("#d8d8d8")
                    }.lparams(width = matchParent, height = dip(1)) {
                        topMargin = dip(18)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(30)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(42)
            }
        }
    }

    // Update type sent to the server: 1 = everyone, 2 = matches only, 0 = neither
    private fun checkEveryOneBox() {
        // Worked cases: with "matches only" checked, a tap here unchecks it and sends 1. With
        // "everyone" already chosen (isEveryOne true), the row has just re-checked it, so the
        // isEveryOne branch unchecks it and sends 0, which clears the choice. With neither chosen,
        // it sends 1.
        var snapUpdateType = 0

        when {
            !this::matchesOnlyRadioBtn.isInitialized -> {
                ++snapUpdateType
            }
            matchesOnlyRadioBtn.isChecked -> {
                matchesOnlyRadioBtn.isChecked = false
                isMatchesOnly = false

                ++snapUpdateType
            }
            isEveryOne -> {
                everyOneRadioBtn.isChecked = false
                isEveryOne = false
            }
            else -> {
                ++snapUpdateType
            }
        }
        // In the clearing case the radio was just unchecked, so isEveryOne stays false. In every
        // other case the checked radio sets it back to true.
        if (everyOneRadioBtn.isChecked) {
            isEveryOne = true
        }

        sendSnap(snapUpdateType)
    }

    private fun checkMatchesOnlyBox() {
        // Mirror of checkEveryOneBox for the second option. Switching from "everyone" sends 2, a
        // second tap on "matches only" unchecks it and sends 0, and with neither chosen it sends
        // 2.
        var snapUpdateType = 0

        when {
            !this::everyOneRadioBtn.isInitialized -> {
                snapUpdateType = 2
            }
            everyOneRadioBtn.isChecked -> {
                everyOneRadioBtn.isChecked = false
                isEveryOne = false

                snapUpdateType = 2
            }
            isMatchesOnly -> {
                matchesOnlyRadioBtn.isChecked = false
                isMatchesOnly = false
            }
            else -> {
                snapUpdateType = 2
            }
        }
        if (matchesOnlyRadioBtn.isChecked) {
            isMatchesOnly = true
        }

        sendSnap(snapUpdateType)
    }

    fun sendSnap(snapUpdateType: Int) {
        // Guards calls made before createView has built the input.
        if (!this::snapInputText.isInitialized) return

        // The input is locked while a request is in flight. Success keeps it locked as the linked
        // state, and failure unlocks it again.
        snapInputText.isEnabled = false

        snapInputText.text?.also { snapName ->
            if (snapName.isNotEmpty()) {
                // snapName is the input's live Editable, so toString in onSuccess reads the text
                // at callback time. The input is disabled meanwhile, so that text is the one that
                // was sent.
                apiService.sendUserSnapAccount(snapName.toString(), snapUpdateType)
                    .enqueue(RequestModelCallbackMiddleWare(object : RequestModelListener<ResponseBody?> {
                        override fun onSuccess(response: ResponseBody?) {
                            // On success the button pair flips to the linked state, the visibility
                            // rows unlock, and the sent name is stored in the owner settings.
                            this@FillingSnapChatFragment.linkButton.gone()
                            this@FillingSnapChatFragment.unLinkButton.visible()

                            snapInputText.clearFocus()

                            updateUnlockFields(false)

                            updateOwnerUser(false, snapName.toString())
                        }

                        override fun onFailure(response: ErrorResponse) {
                            snapInputError.visible()

                            snapInputText.isEnabled = true
                        }
                    }))
            }
        }
    }

    /**
     * Runs on the IO dispatcher inside lifecycleScope, so the write is cancelled if the fragment's
     * lifecycle is destroyed first. Example: unlink calls (true, null), which stores linked false
     * with the name "".
     */
    fun updateOwnerUser(isUnlink: Boolean, name: String?) {
        lifecycleScope.launch(IO) {
            ownerSettings.updateSnapAccount(!isUnlink, name.orEmpty())
        }
    }

    /**
     * Locked rows are shown at half opacity and their radios are disabled. Because the row click
     * handlers check isEnabled, locking also blocks taps on the row text.
     */
    fun updateUnlockFields(isLocked: Boolean) {
        everyOneTitle.alpha = if (isLocked) 0.5f else 1f
        everyOneRadioBtn.isEnabled = !isLocked

        matchesOnlyTitle.alpha = if (isLocked) 0.5f else 1f
        matchesOnlyRadioBtn.isEnabled = !isLocked
    }
}
