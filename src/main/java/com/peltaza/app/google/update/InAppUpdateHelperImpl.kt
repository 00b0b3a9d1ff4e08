/*
 * Wraps the Play Core AppUpdateManager to check for, start and resume in-app updates, sending each
 * outcome to one InAppUpdateListener and logging it through AnalyticsLogger. checkForUpdates
 * creates the manager lazily and fetches update info asynchronously. On the main thread it then
 * starts the IMMEDIATE flow if allowed, else the FLEXIBLE flow, else reports failure. An IMMEDIATE
 * result comes back through onActivityResult, while FLEXIBLE progress arrives through an
 * install-state listener. onResume needs a manager that checkForUpdates has already created, and
 * destroy drops both references so that pending callbacks find nulls and do nothing.
 */
package com.peltaza.app.google.update

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.util.inAppUpdate.InAppUpdateHelper
import com.peltaza.app.data.util.inAppUpdate.InAppUpdateListener
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateAvailabilityException
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateChooseFlowException
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateException
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateFlexibleFlowException
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateImmediateFlowException
import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateTaskException
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.TaskExecutors

class InAppUpdateHelperImpl : InAppUpdateHelper {

    /**
     * Holds a single listener, and every callback reaches it through a safe call, so events are
     * dropped while it is null.
     */
    private var updateResultListener: InAppUpdateListener? = null
    /**
     * Stays null until the first checkForUpdates and becomes null again after destroy, which makes
     * onResume a no-op in both states.
     */
    private var updateManager: AppUpdateManager? = null

    init {
        AnalyticsLogger.log("INIT")
    }

    /**
     * Add a listener for updates
     *
     * @param listener The listener that listens for updates
     */
    override fun addListener(listener: InAppUpdateListener) {
        // Replaces any earlier listener rather than adding to it, so only the most recent one
        // receives results.
        this.updateResultListener = listener
    }

    /**
     * Creates the {@link #updateManager} if not already created, fetches the App Update Info Object
     * and launches the in-app update flow that fits its update availability.
     *
     * Listens for updates and handles the {@link #updateResultListener} results
     */
    override fun checkForUpdates(activity: Activity) {
        // The manager is built only once, from the first Activity passed in, and later calls reuse
        // it even if they pass a different Activity.
        if (updateManager == null) {
            updateManager = AppUpdateManagerFactory.create(activity)
        }

        AnalyticsLogger.log("checkForUpdates()")

        // The manager cannot be null at this point because it was just created, so the task is
        // always requested here.
        val appUpdateInfoTask = updateManager?.getAppUpdateInfo()

        // Both handlers run on the main thread, which is where the update flow is launched from; a
        // Play Core failure is wrapped so the listener always receives an InAppUpdateException
        // subtype.
        appUpdateInfoTask?.addOnFailureListener(TaskExecutors.MAIN_THREAD) { exception ->
            AnalyticsLogger.log("checkForUpdates(): on task exception")
            val taskException = InAppUpdateTaskException(exception)
            AnalyticsLogger.logException(taskException)
            this.updateResultListener?.onUpdateFailed(taskException)
        }

        appUpdateInfoTask?.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { appUpdateInfo ->
            val status = appUpdateInfo.updateAvailability()
            val version = appUpdateInfo.availableVersionCode()

            // The branch labels follow the code's own log names: 0 UNKNOWN, 1
            // UPDATE_NOT_AVAILABLE, 2 UPDATE_AVAILABLE, 3 DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
            // any other value matches no branch and nothing is reported.
            when (status) {
                1 -> {
                    AnalyticsLogger.log("Update UPDATE_NOT_AVAILABLE")
                    this.updateResultListener?.onUpdateUnavailable(version)
                }

                2 -> {
                    // Prefer the IMMEDIATE flow, fall back to the FLEXIBLE flow
                    if (appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                        AnalyticsLogger.log("checkForUpdates() launch IMMEDIATE flow.")

                        // onUpdateStart fires before the flow is launched, so the listener hears
                        // of the start even if the launch itself then fails.
                        this.updateResultListener?.onUpdateStart(version)
                        this.updateManager?.startUpdateFlowForResult(
                            appUpdateInfo,
                            IMMEDIATE,  // IMMEDIATE or FLEXIBLE
                            activity,
                            IN_APP_IMMEDIATE_UPDATE_REQUEST_CODE)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE)) {
                        AnalyticsLogger.log("checkForUpdates() launch FLEXIBLE flow.")

                        this.updateResultListener?.onUpdateStart(version)

                        // Declared before it is assigned so that the lambda can refer to itself
                        // when it unregisters.
                        lateinit var listener: InstallStateUpdatedListener
                        listener = InstallStateUpdatedListener { installState ->
                            when (installState.installStatus()) {
                                InstallStatus.DOWNLOADED -> {
                                    AnalyticsLogger.log("checkForUpdates() update downloaded")

                                    // Unregistering on the terminal state keeps this listener from
                                    // firing again on later install states; success is reported
                                    // before completeUpdate hands over to the installer.
                                    this.updateManager?.unregisterListener(listener)
                                    this.updateResultListener?.onUpdateSuccess()
                                    this.updateManager?.completeUpdate()
                                }

                                // Install states other than DOWNLOADED and FAILED, such as
                                // download progress, are ignored, and the listener stays
                                // registered through them.
                                InstallStatus.FAILED -> {
                                    AnalyticsLogger.log("checkForUpdates() update failed")
                                    this.updateManager?.unregisterListener(listener)

                                    val updateException =
                                        InAppUpdateFlexibleFlowException(installState.installErrorCode())
                                    AnalyticsLogger.logException(updateException)
                                    this.updateResultListener?.onUpdateFailed(updateException)
                                }
                            }
                        }

                        // Registered before the flow starts and removed once the download
                        // finishes or fails.
                        this.updateManager?.registerListener(listener)

                        this.updateManager?.startUpdateFlowForResult(
                            appUpdateInfo,
                            FLEXIBLE,  // IMMEDIATE or FLEXIBLE
                            activity,
                            IN_APP_FLEXIBLE_UPDATE_REQUEST_CODE)
                    } else {
                        // Neither update flow is allowed
                        val chooseException = InAppUpdateChooseFlowException()
                        AnalyticsLogger.logException(chooseException)
                        this.updateResultListener?.onUpdateFailed(chooseException)
                    }
                }

                3 -> {
                    AnalyticsLogger.log("Update DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")

                    this.updateResultListener?.onResumeUpdate(version)
                }

                0 -> {
                    AnalyticsLogger.log("Update UNKNOWN")
                    // Inside this branch status is always 0, so the mapping yields "UNKNOWN"; the
                    // other labels are reachable only if this branch is widened.
                    val updateError = InAppUpdateAvailabilityException(
                        when (status) {
                            0 -> "UNKNOWN"
                            1 -> "UPDATE_NOT_AVAILABLE"
                            2 -> "UPDATE_AVAILABLE"
                            3 -> "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"
                            else -> "UNSUPPORTED_AVAILABILITY"
                        }
                    )
                    AnalyticsLogger.logException(updateError)
                    this.updateResultListener?.onUpdateFailed(updateError)
                }
            }
        })
    }

    /**
     * The host Activity must forward its onActivityResult here, because only this path reports the
     * outcome of the IMMEDIATE flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AnalyticsLogger.log("onActivityResult(): requestCode = $requestCode , resultCode = $resultCode, data = $data")

        // Only the IMMEDIATE request code (101) is handled, and results with any other request
        // code are logged and otherwise ignored.
        if (requestCode == IN_APP_IMMEDIATE_UPDATE_REQUEST_CODE) {
            AnalyticsLogger.log("onActivityResult(): Handle activity result requestCode: IN_APP_IMMEDIATE_UPDATE_REQUEST_CODE")

            // Activity.RESULT_OK is -1, so the result codes are -1 success, 0 canceled and 1
            // failed; any other result code produces no callback.
            when (resultCode) {
                0 -> { // onCancelled
                    AnalyticsLogger.log("onActivityResult(): update canceled")
                    this.updateResultListener?.onUpdateCanceled()
                }

                1 -> { // onFailed
                    AnalyticsLogger.log("onActivityResult(): update failed")
                    this.updateResultListener?.onUpdateFailed(InAppUpdateImmediateFlowException())
                }

                RESULT_OK -> { // onSuccess
                    AnalyticsLogger.log("onActivityResult(): update success.")
                    this.updateResultListener?.onUpdateSuccess()
                }
            }
        }
    }

    /**
     * Completes an already downloaded update, or checks if an IMMEDIATE app update is already underway, if so -
     * resume update if possible, or fail with appropriate exception.
     *
     * @param activity the Activity
     */
    override fun onResume(activity: Activity) {
        AnalyticsLogger.log("onResume()")

        // Null until checkForUpdates has run, in which case the safe calls skip everything and no
        // callback fires.
        val appUpdateInfoTask = this.updateManager?.getAppUpdateInfo()

        appUpdateInfoTask?.addOnFailureListener(TaskExecutors.MAIN_THREAD) { exception ->
            AnalyticsLogger.log("onResume(): on task exception")
            val taskException = InAppUpdateTaskException(exception)
            AnalyticsLogger.logException(taskException)
            this.updateResultListener?.onUpdateFailed(taskException)
        }

        appUpdateInfoTask?.addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            OnSuccessListener { appUpdateInfo ->
                when {
                    // Checked before availability so that an update already downloaded by the
                    // FLEXIBLE flow is installed instead of being started again.
                    appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                        AnalyticsLogger.log("onResume() complete downloaded update version ${appUpdateInfo.availableVersionCode()}.")

                        this.updateResultListener?.onUpdateSuccess()
                        this.updateManager?.completeUpdate()
                    }

                    // Value 3 is the in-progress state named in checkForUpdates, for example an
                    // IMMEDIATE update interrupted when the user left the app.
                    appUpdateInfo.updateAvailability() == 3 -> {
                        AnalyticsLogger.log("onResume() update in progress.")

                        if (appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                            AnalyticsLogger.log("onResume() launch IMMEDIATE flow.")

                            this.updateResultListener?.onUpdateStart(appUpdateInfo.availableVersionCode())
                            // Relaunches the IMMEDIATE flow with the same request code, so its
                            // result arrives through the same onActivityResult branch as a fresh
                            // update.
                            this.updateManager?.startUpdateFlowForResult(
                                appUpdateInfo,  // The result returned by AppUpdateManager.getAppUpdateInfo.
                                IMMEDIATE,
                                activity,
                                IN_APP_IMMEDIATE_UPDATE_REQUEST_CODE)
                        } else {
                            // IMMEDIATE flow not allowed for the update in progress
                            val flowException =
                                object : InAppUpdateException("In update in progress but IMMEDIATE flow unavailable") {}
                            AnalyticsLogger.logException(flowException)
                            this.updateResultListener?.onUpdateFailed(flowException)
                        }
                    }
                }
            })
    }

    /**
     * Clearing both fields turns callbacks from tasks already in flight into no-ops, and a later
     * checkForUpdates builds a new manager.
     */
    override fun destroy() {
        this.updateManager = null
        this.updateResultListener = null
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the IMMEDIATE flow's result.
         */
        private const val IN_APP_IMMEDIATE_UPDATE_REQUEST_CODE = 101
        /**
         * Passed when the FLEXIBLE flow is launched, whose progress is tracked by the
         * install-state listener instead.
         */
        private const val IN_APP_FLEXIBLE_UPDATE_REQUEST_CODE = 102
    }
}
