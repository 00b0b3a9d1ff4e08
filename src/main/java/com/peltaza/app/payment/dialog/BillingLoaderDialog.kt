/*
 * Shows a full-screen, transparent, cancelable loader dialog whose content view is picked by an
 * integer style. newInstance puts the style and a gender name into the fragment arguments, and
 * onCreate reads them back. onCreateView builds an empty FrameLayout kept in rootView.
 * onViewCreated then fills it with the chosen loader view, and onStart sizes the window from the
 * same style. Delegate handles showing and hiding: it picks the style from Styles and replaces any
 * earlier dialog.
 */
package com.peltaza.app.payment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.payment.data.Gender
import com.peltaza.app.payment.dialog.loader.LoaderSimpleView
import com.peltaza.app.payment.dialog.loader.LoaderThrowingHeartsView
import com.peltaza.app.payment.dialog.loader.LoaderUsersGridView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.withArguments

class BillingLoaderDialog : DialogFragment() {

    companion object {
        /**
         * Values go into arguments so they survive fragment recreation; a null genderType later
         * maps to Gender.NONE.
         */
        fun newInstance(style: Int, genderType: String?) = BillingLoaderDialog().withArguments(
            "ARG_TAG_STYLE" to style,
            "ARG_TAG_GENDER_TYPE" to genderType
        )
    }

    private var style = 0
    /**
     * Stays NONE until onCreate parses the argument.
     */
    private var gender: Gender = Gender.NONE
    private var loaderViewComponent: View? = null
    private var rootView: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        style = requireArguments().getInt("ARG_TAG_STYLE")
        // Matching is case-sensitive against enum names: null gives NONE, "FEMALE" gives FEMALE,
        // "female" or any unknown text gives OTHER.
        gender = when (requireArguments().getString("ARG_TAG_GENDER_TYPE") ?: Gender.NONE.name) {
            Gender.MALE.name -> Gender.MALE
            Gender.FEMALE.name -> Gender.FEMALE
            Gender.NON_BINARY.name -> Gender.NON_BINARY
            Gender.NONE.name -> Gender.NONE
            Gender.OTHER.name -> Gender.OTHER
            else -> Gender.OTHER
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super
            .onCreateDialog(savedInstanceState)
            .apply {
                // Without the dim flag and with a transparent background, the screen behind the
                // loader stays visible.
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back press and a touch outside both dismiss the dialog.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        return UI {
            frameLayout {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }.also {
                // Kept so onViewCreated can put the loader into it; cleared again in onDestroy and
                // onDismiss.
                rootView = it
            }
        }.view
    }

    override fun onDestroy() {
        rootView = null
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        rootView = null
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        (dialog)?.let {
            // Style 0 wraps its content; every other value fills the screen, so style 3 gets
            // MATCH_PARENT.
            if (style == 0) {
                it.window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                it.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context, no loader view is added and the root stays empty.
        val context = context ?: return
        // 1 is the users grid with the gender name, 2 to 5 are heart loaders (light, dark, then
        // both with a title), and anything else, 0 included, is the simple loader.
        loaderViewComponent = when (style) {
            1 -> LoaderUsersGridView.newInstance(context, LoaderUsersGridView.Style.BILLING, gender.name)

            2 -> LoaderThrowingHeartsView.newInstance(context, LoaderThrowingHeartsView.Style.LIGHT, false)
            3 -> LoaderThrowingHeartsView.newInstance(context, LoaderThrowingHeartsView.Style.DARK, false)

            4 -> LoaderThrowingHeartsView.newInstance(context, LoaderThrowingHeartsView.Style.LIGHT_WITH_TITLE, false)
            5 -> LoaderThrowingHeartsView.newInstance(context, LoaderThrowingHeartsView.Style.DARK_WITH_TITLE, false)

            else -> LoaderSimpleView(context)
        }
        // Clearing first means the root holds only one loader if the view is created again.
        rootView?.removeAllViews()
        rootView?.addView(loaderViewComponent)
    }

    class Delegate {
        var styles: Styles? = null
        private var billingLoaderDialog: BillingLoaderDialog? = null

        fun hideDialog() {
            // Errors such as a failed dismiss are logged instead of thrown.
            runCatching { billingLoaderDialog?.dismissAllowingStateLoss() }.onFailure(AnalyticsLogger::logException)
        }

        fun showDialog(activity: FragmentActivity?) {
            // styleForKasha wins when set: Kasha=null and Limits=4 gives 4, and both null gives 0.
            val style = if (styles?.styleForKasha != null) styles?.styleForKasha else styles?.styleForLimits
            val currentStyle = style ?: 0
            // Any earlier dialog is dismissed before its reference is overwritten.
            if (billingLoaderDialog != null) hideDialog()
            billingLoaderDialog = newInstance(currentStyle, null)
            // A null activity shows nothing, yet the new instance is still stored for hideDialog.
            if (activity != null && billingLoaderDialog?.isAdded == false) {
                runCatching {
                    billingLoaderDialog?.show(activity.supportFragmentManager, "BillingLoaderDialog")
                }.onFailure(AnalyticsLogger::logException)
            }
        }
    }

    /**
     * Either field may be null; a null Styles makes showDialog use style 0.
     */
    class Styles(var styleForKasha: Int?, var styleForLimits: Int?)
}
