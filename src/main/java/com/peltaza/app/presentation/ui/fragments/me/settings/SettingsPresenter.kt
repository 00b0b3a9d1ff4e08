/*
 * Presenter for a settings screen. It opens account, feedback, e-mail and password screens through
 * the router, keeps the explicit-content switch in step with the server and the stored owner
 * settings, and passes video-call toggles to a helper. Its coroutines run in a scope that
 * detachView releases. attachView registers on the event bus and loads the stored explicit filter
 * into the view. An explicit-filter change is saved locally only after the server accepts it;
 * otherwise the switch is turned back.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.events.SettingsEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.settings.excplicit_content.SetExplicitFilterResponse
import com.peltaza.app.domain.SettingsInteractor
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.fragments.confirm.VerifyEmailVer2Fragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.feedback.FeedbackFragment
import com.peltaza.app.presentation.ui.fragments.me.verification.ChangeEmailFragment
import com.peltaza.app.presentation.ui.fragments.me.verification.ChangePasswordFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.settings.VideoCallChangeSettingsHelper
import com.peltaza.app.videocall.settings.VideoCallSettingsRepository
import com.peltaza.app.viper.BasePresenter
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope, so every launch here without a dispatcher runs in cancelableScope's
 * context.
 */
class SettingsPresenter(
    private val mContext: Context,
    private val mInteractor: SettingsInteractor,
    private val repositoryVideoCall: VideoCallSettingsRepository,
    val trackService: TrackService,
    val mPreferencesHelper: PreferencesHelper,
    private val videoCallFeatureToogle: VideoCallFeatureToogle,
    private val notificationCenter: InAppNotificationCenter,
    private val ownerSettings: OwnerSettings
) : BasePresenter<SettingsView, Router>(), CoroutineScope {

    private val cancelableScope = CancelableCoroutineScope("SetttingsPresenter")
    /**
     * A getter, so each launch reads the scope's context when it is called rather than one fixed
     * at construction.
     */
    override val coroutineContext: CoroutineContext get() = cancelableScope.coroutineContext

    private val videoCallSettingsHelper: VideoCallChangeSettingsHelper by lazy {
        // Built on the first toggle, with this presenter as its scope. The failure callback reads
        // mvpView when a failure arrives, so nothing is shown if the view has gone by then.
        VideoCallChangeSettingsHelper(this, repositoryVideoCall) { key, response ->
            mvpView?.onVideoSettingsChangeFail(key, response)
        }
    }

    override fun detachView() {
        // The scope is released before the bus is left. After unregister, LogOutEvent no longer
        // reaches logout.
        super.detachView()
        cancelableScope.detachCoroutineScope()
        AppDelegate.bus.unregister(this)
    }

    override fun attachView(view: SettingsView) {
        super.attachView(view)
        // While attached, the bus delivers LogOutEvent to logout (see detachView).
        AppDelegate.bus.register(this)
        // The stored value is read on IO, and the view is updated only after switching to Main.
        launch(IO) {
            val explicitFilter = ownerSettings.getExplicitFilter()
            withContext(Main) {
                view.setExplicitFilterEnabled(explicitFilter)
            }
        }
    }

    init {
        // Runs once at construction, before any view is attached, outside cancelableScope, so
        // detachView does not stop this refresh.
        oneTimeCoroutineScope {
            launch {
                repositoryVideoCall.refresh()
            }
        }
    }

    fun changeVideoCallSettings(key: String, enabled: Boolean) {
        // trySend does not suspend, so UI callbacks can call this; its result is ignored. The
        // helper takes the (key, enabled) pair from the channel.
        videoCallSettingsHelper.videoCallSwitchChannel.trySend(
            key to enabled
        )
    }

    @Subscribe
    fun logout(event: SettingsEvents.LogOutEvent) {
        // This check also covers the direct call from AccountListener, so a log out with no view
        // attached does nothing.
        if (isViewAttached) {
            mvpView?.logout()
        }
    }

    private suspend fun checkUserEmailVerification(): Boolean {
        // Only STATE_VERIFY counts as verified; any other state routes the user through e-mail
        // verification first.
        return ownerSettings.ownerEmailVerification() == Verification.VerifyState.STATE_VERIFY
    }

    // A verified e-mail opens the change screen directly, otherwise the e-mail has to be verified first
    fun openChangeEmail() {
        launch(IO) {
            if (checkUserEmailVerification()) {
                withContext(Main) {
                    router?.stackFragment(ChangeEmailFragment(), true)
                }
            } else {
                withContext(Main) {
                    router?.stackFragment(VerifyEmailVer2Fragment.newInstance("pageview_editEmail"), true)
                }
            }
        }
    }

    fun openChangePassword() {
        // Same flow as openChangeEmail, with the password screen; the tag passed to the
        // verification screen differs.
        launch(IO) {
            if (checkUserEmailVerification()) {
                withContext(Main) {
                    router?.stackFragment(ChangePasswordFragment(), true)
                }
            } else {
                withContext(Main) {
                    router?.stackFragment(VerifyEmailVer2Fragment.newInstance("pageview_editPass"), true)
                }
            }
        }
    }

    fun showOrHideVideoCallSection() {
        // The loaded settings list goes straight to the view, which decides from it whether the
        // video-call section is shown.
        launch {
            val list = repositoryVideoCall.loadVideoCallSettings()
            mvpView?.changeVideoCallSettingsVisibility(list)
        }
    }

    inner class AccountListener : DeleteFragment.OnDeleteListener {
        override fun logOut() {
            // Reuses the bus handler, so the account screen's log out follows the same
            // attached-view rule.
            logout(SettingsEvents.LogOutEvent())
        }
    }

    inner class FeedbackListener : FeedbackFragment.OnSelectListener {

        override fun onBack() {}

        /**
         * Builds the in-app notification as JSON fields: type, s, m with the localized text, and
         * inappShow.
         */
        override fun onPositive() {
            val string = mContext.getString(R.string.message_sent)
            var jsonObject: JSONObject?
            try {
                jsonObject = JSONObject()
                jsonObject.put("type", "message_sent_success")
                jsonObject.put("s", 999999999L)
                jsonObject.put("m", string)
                jsonObject.put("inappShow", true)
            } catch (e: JSONException) {
                e.printStackTrace()
                // If building fails, null is handed to the notification center.
                jsonObject = null
            }
            notificationCenter.addJsonObject(jsonObject)
        }
    }

    /**
     * The settings row opens the account screen (hide, log out, delete); its log out goes through
     * [AccountListener].
     */
    fun account() {
        router?.stackFragment(DeleteFragment().apply { mOnDeleteListener = AccountListener() }, true)
    }

    /**
     * Opens the feedback form (mode 0); a sent message shows the in-app "message sent" through
     * [FeedbackListener].
     */
    fun openFeedBack() {
        router?.stackFragment(FeedbackFragment().apply {
            arguments = Bundle().apply { putInt("mode", 0) }
            onSelectListener = FeedbackListener()
        }, true)
    }

    /**
     * The user flipped the explicit-content switch: the server is told first, and the result comes
     * back through [ChangeExplicitFilterListener].
     */
    fun changeExplicitFilterChanged(enabled: Boolean) {
        mInteractor.apiService.setGlobalSettingsExplicitFilter(enabled)
            .enqueue(RequestModelCallbackMiddleWare(ChangeExplicitFilterListener(enabled)))
    }

    inner class ChangeExplicitFilterListener(private val enabled: Boolean) : RequestModelListener<SetExplicitFilterResponse> {

        override fun onFailure(response: ErrorResponse?) {
            // A server error message is shown when present; otherwise the generic "failed" string
            // is used.
            val message = response?.error?.message ?: mContext.getString(R.string.failed)
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            // Turns the switch back. For example, the user turns it on (enabled = true), the call
            // fails, and the view is set to false.
            mvpView?.setExplicitFilterEnabled(!enabled)
        }

        override fun onSuccess(result: SetExplicitFilterResponse?) {
            launch(IO) {
                // Saved only after the server accepts the change, so attachView shows the last
                // value the server confirmed.
                ownerSettings.setExplicitFilter(enabled)
            }
        }
    }

}
