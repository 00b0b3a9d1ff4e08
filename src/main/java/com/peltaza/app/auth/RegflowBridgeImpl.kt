/*
 * Decides whether to show the kasha screen or the main screen, and prepares each. Two deferred
 * jobs start when the object is built: one refreshes the user, and one downloads the kasha video
 * when a URL exists. openNeedScreen checks the URL on IO, waits for the job the chosen screen
 * needs, then opens it on Main. Both open paths refresh funnels first, then two more settings sets
 * in parallel, and wait for the user job.
 */
package com.peltaza.app.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.network.DownloadFileHelper
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.kasha.KashaFactory
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.kasha.util.getVideoFile
import com.peltaza.app.main.MainActivity
import com.peltaza.app.regflow.constructor.RegflowBrdige
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RegflowBridgeImpl(
    private val context: Context,
    private val ownerRefresher: OwnerRefresher,
    private val kashaChecker: KashaChecker,
    private val commonSettingsRepository: CommonSettingsRepository,
) : RegflowBrdige {

    /**
     * Starts as soon as the object is built; runCatching keeps a failure in the Result and logs
     * it, so await() returns instead of throwing.
     */
    private val userDeferred = GlobalScope.async {
        runCatching {
            ownerRefresher.updateUser("auth")
        }.also {
            it.exceptionOrNull()?.let { t -> AnalyticsLogger.logException(t) }
        }
    }

    // Downloads the kasha video ahead of time when one is configured
    private val kashaDeferred = GlobalScope.async {
        runCatching {
            val videoUrl = kashaChecker.videoUrl()
            if (videoUrl != null) {
                // Deleting and recreating gives the download a fresh empty file; requireNotNull
                // turns a missing path into an exception that runCatching logs.
                val file = requireNotNull(getVideoFile(context))
                file.delete()
                file.createNewFile()

                DownloadFileHelper.downloadFileAsync(file, videoUrl)
            }
        }.also {
            it.exceptionOrNull()?.let { t -> AnalyticsLogger.logException(t) }
        }
    }

    override suspend fun openNeedScreen(activity: Activity, intent: Intent, trackContext: String?) {
        withContext(IO) {
            val isKasha = kashaChecker.videoUrl() != null

            // A URL is present, so wait for the pre-download before kasha opens.
            if (isKasha) {
                preLoadKasha()

                withContext(Main) {
                    openKasha(activity, intent, trackContext)
                }
            } else if (kashaChecker.showKasha()) {

                withContext(Main) {
                    openKasha(activity, intent, trackContext)
                }
            } else {
                withContext(Main) {
                    // Switches back to IO so the wait on the user job does not run on Main.
                    withContext(IO) { preLoadUser() }
                    openMain(activity, intent)
                }
            }
        }
    }

    private suspend fun openKasha(activity: Activity, intent: Intent?, trackContext: String?) {
        // With a null intent, kasha is not opened and the activity is not finished; only the
        // settings refresh runs.
        intent?.let {
            userDeferred.await()
            KashaFactory.open(activity, intent, KashaOpenSettings(true, trackContext = trackContext))
            activity.finish()
        }

        // withContext returns only after both launched children finish, so the caller waits for
        // all three refreshes; funnels finish before the other two start.
        withContext(Dispatchers.IO) {
            commonSettingsRepository.refreshFunnels()

            launch {
                commonSettingsRepository.refreshFeaturesLimits()
            }
            launch {
                commonSettingsRepository.refreshAllNeededSettings()
            }
        }
    }

    override suspend fun preLoadKasha() {
        kashaDeferred.await()
    }

    override suspend fun preLoadUser() {
        userDeferred.await()
    }

    override suspend fun openMain(activity: Activity, intent: Intent?) {
        withContext(Dispatchers.IO) {
            commonSettingsRepository.refreshFunnels()

            launch {
                commonSettingsRepository.refreshFeaturesLimits()
            }
            launch {
                commonSettingsRepository.refreshAllNeededSettings()
            }
        }

        // A failed user refresh was already logged, so the main screen opens regardless.
        userDeferred.await()
        MainActivity.open(activity, intent)
    }
}
