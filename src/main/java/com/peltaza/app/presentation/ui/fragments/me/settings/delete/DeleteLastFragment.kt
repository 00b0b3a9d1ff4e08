/*
 * Shows the last delete-account screen, which offers three ways out. The chance button closes the
 * delete screens over the finder tab. The deactivate button sends a deactivate request that
 * DeactivateRequestListener answers. The proceed button opens a confirmation dialog, built after
 * the login type is read on a background coroutine, and its yes button hands the typed password to
 * DeletePositiveCallback, which calls deleteUserManager. The collapse offset of the app bar sets
 * the toolbar icon tint and the collapsed title.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import com.afollestad.materialdialogs.DialogAction
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.domain.auth.DeleteUserManager
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.withToolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class DeleteLastFragment : BatyaFragment() {

    private val trackService: TrackService by inject()
    private val userApi: UserApi by inject()
    private val authManager: AuthManager by inject()
    /**
     * This service is public, unlike the other injected services, because DeletePositiveCallback
     * reads it from outside the fragment.
     */
    val deleteUserManager: DeleteUserManager by inject()

    private lateinit var tvLoveStory: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delete_last, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<View>(R.id.main_toolbar) as Toolbar
        val appBarLayout = view.findViewById<View>(R.id.main_appbar) as AppBarLayout
        val colStr = view.findViewById<View>(R.id.main_collapsing) as CollapsingToolbarLayout
        tvLoveStory = view.findViewById(R.id.tvLoveStory)

        (activity as AppCompatActivity).withToolbar(toolbar)

        trackService.trackEvent("pageview_deleteStory").enqueue(TrackingRequestCallback)

        tvLoveStory.text = getString(R.string.delete_last_fragment_love_story)

        // Recolor the toolbar icons and set the title as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            val backHomeDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)!!
            // Both icons are loaded from the same back-arrow resource on every offset change, and
            // one of them then serves as the overflow icon.
            val menuDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)!!
            // The offset i is zero when the bar is fully expanded and grows more negative as it
            // collapses. Past the pixel value that dpToPx gives for 244, only the title is set and
            // the icons keep their last tint. For example, an offset of 200 dp's worth misses this
            // branch and takes the next one, which tints the icons black.
            if (i < -requireContext().dpToPx(244f)) {
                colStr.title = getString(R.string.delete_account_subline)
            } else if (i < -requireContext().dpToPx(188f)) {
                backHomeDrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP)
                (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(backHomeDrawable)


                menuDrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP)
                toolbar.overflowIcon = menuDrawable

                // Between 188 and 244 dp's worth the title is cleared, so it shows only when the
                // bar is nearly fully collapsed.
                colStr.title = null
            } else {
                // Above 188 dp's worth, when the bar is near full expansion, the icons turn white.
                backHomeDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(backHomeDrawable)


                menuDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP)
                toolbar.overflowIcon = menuDrawable

                colStr.title = null
            }
        })

        // Click to chance
        view.findViewById<View>(R.id.btnChance).setOnClickListener {
            trackService.trackEvent("click_deleteStory_chance").enqueue(TrackingRequestCallback)
            // The delete screens close over the finder tab, without sending any request.
            (activity as? Router)?.run {
                // No request is sent here: the tab switch happens first, and then the delete
                // screens are popped by their stack name. If the activity is not a Router, only
                // the tracking event is logged.
                selectTab(TabControl.FINDER)
                clearStackByName("TAG_DELETE_FRAGMENTS")
            }
        }

        // Click to deactivate
        view.findViewById<View>(R.id.btnDeactive).setOnClickListener {
            onDeactivateClick()
        }

        // Click to proc
        view.findViewById<View>(R.id.btnProc).setOnClickListener {
            // The proceed work starts on Dispatchers.Default, which keeps the synchronous
            // login-type lookup out of this click handler. GlobalScope is not tied to the
            // fragment, so the coroutine can outlive it, and onProceedClick rechecks the context
            // for that reason.
            GlobalScope.launch(Dispatchers.Default) {
                onProceedClick()
            }
        }
    }

    /**
     * The click is logged before the request is sent, so it is logged even when the request fails.
     * The reply passes through RequestModelCallbackMiddleWare to DeactivateRequestListener, which
     * ignores it once this fragment is no longer added.
     */
    private fun onDeactivateClick() {
        trackService.trackEvent("click_deleteStory_deactivate").enqueue(TrackingRequestCallback)
        userApi.deactivateAccount().enqueue(RequestModelCallbackMiddleWare(DeactivateRequestListener(this)))
    }

    // Asks for the password only for accounts that signed in or up with one
    private suspend fun onProceedClick() {
        // For login types other than SIGN_IN and SIGN_UP, the dialog has no password field, and
        // DeletePositiveCallback then passes an empty password.
        val needPassword = when (authManager.getLoginTypeSync()) {
            AuthType.SIGN_IN, AuthType.SIGN_UP -> true
            else -> false
        }
        withContext(Main) {
            // The coroutine may finish after the fragment is detached. With no context, the dialog
            // is skipped rather than shown.
            if (context == null)
                return@withContext
            val builder = MaterialDialog.Builder(context!!)
                    .title(R.string.delete_account)
                    .negativeText(R.string.no)
                    .positiveText(R.string.yes)
                    .positiveColor(ContextCompat.getColor(context!!, R.color.md_grey500))
                    .negativeColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                    .onPositive(DeletePositiveCallback(this@DeleteLastFragment))
            if (needPassword) {
                builder.inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                        .input(R.string.login_email_hint_pass, 0, false) { _, _ -> }
            }
            builder.show()
        }
    }
}

/**
 * "Yes" of DeleteLastFragment's delete confirmation: deletes the account with the password typed
 * in the dialog (empty when the dialog had no password field).
 */
class DeletePositiveCallback(private val fragment: DeleteLastFragment) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // If the fragment has left its activity by the time yes is tapped, no delete is attempted.
        val activity = fragment.activity ?: return
        // The password is the text of the dialog's input, or an empty string when the dialog has
        // no input field. The fixed label and the null are passed on as they stand.
        fragment.deleteUserManager.deleteAccount(
            activity,
            dialog.inputEditText?.text?.toString().orEmpty(),
            "click_deleteAccountPopup_confirm",
            null
        )
    }
}
