/*
 * Wraps the finder screen's server calls and the settings it reads. fetch loads cards using the
 * current ids and a background flag, and turns a server error or failed validation into an
 * exception. resetFilter clears ids only after the server accepts the reset. Funnel settings are
 * read from preferences once, on first use, and isMutualSound reuses them.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.finder.FinderResponse
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.throwable.ServerResponseThrowable
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.ui.locale.LocaleHelper
import timber.log.Timber

class FinderInteractor(
        internal val localeHelper: LocaleHelper,
        internal val apiServiceOld: ApiService,
        internal val apiService: FinderService,
        internal val preferencesHelper: PreferencesHelper,
        internal val userSympathyService: UserSympathyService,
        internal val majorCrushService: MajorCrushService,
        internal val rollbackService: RollbackService,
        internal val unblurService: UnblurService,
) {

    /**
     * Sent with every fetch; set back to null only by a successful resetFilter.
     */
    var ids: String? = null

    internal val funnelResponse: FunnelResponse by lazy {
        preferencesHelper.getFunnelSettings()
    }

    suspend fun fetch(background: Boolean): FinderResponse {
        val response = apiService.getFinder(ids, if (background) 1 else 0)
        // The error is checked before validation, so a response that carries an error throws
        // ServerResponseThrowable even if its data would also fail validation.
        response.error?.let { error -> throw ServerResponseThrowable(error) }
        if (!response.validate()) {
            throw InvalidDataThrowable()
        }

        response.promo?.let {
        }
        return response
    }

    fun isMutualSound(): String? {
        // Both null and false give null, so only an explicit true selects the sound.
        return if (funnelResponse.mutualInAppSoundEnabled == true) "mutual" else null
    }

    suspend fun resetFilter() {
        try {
            apiService.resetFilters()
        } catch (throwable: Throwable) {
            Timber.e(throwable)
            // Returning here keeps the old ids when the server reset fails.
            return
        }
        ids = null
    }

    suspend fun sendMood(mood: String?) {
        try {
            apiService.sendMood(mood)
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
        }
    }

    fun sympathySubInfoTrack(userCard: UserCard): String? {
        // Tracks "a" and "b" give "a.b"; a null subInfo gives null and an empty list gives "".
        return userCard.subInfo?.joinToString(".") { it.track }
    }

}
