/*
 * A closed set of navigation requests for the UI to carry out. Destinations needing no arguments
 * are singleton objects, while those needing data are classes that carry it: the upload flag, an
 * optional verification, debug text and directory paths, or the promo's purchase context,
 * page-view context and trial listener. Because the class is sealed, a when over it can cover
 * every case without an else branch.
 */
package com.peltaza.app.presentation.ui.fragments.me

import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.promo.interfaceimpl.OnTrialListener

sealed class MeNavigationEvent {
    object OpenAppNotificationSettings : MeNavigationEvent()
    object OpenCompatQuizActionSheet : MeNavigationEvent()

    object OpenCompatQuizEditAnswersScreen : MeNavigationEvent()

    object OpenCompatQuiz : MeNavigationEvent()

    /**
     * A plain class rather than a data class, so two separate instances are not equal even with
     * the same flag.
     */
    class UploadPhoto(val isChina: Boolean) : MeNavigationEvent()

    object OpenEditProfile : MeNavigationEvent()

    object OpenVisitors : MeNavigationEvent()

    object OpenFilling : MeNavigationEvent()

    class OpenVerification(val verification: Verification?) : MeNavigationEvent()

    object OpenInvitePeople : MeNavigationEvent()
    object OpenIdeas : MeNavigationEvent()

    class OpenDebugInfo(val content: String?, val dirFilesProfile: String?, val dirFilesScreenshots: String?) : MeNavigationEvent()
    object OpenPremiumStore : MeNavigationEvent()
    object OpenProfileCompletionChecklist : MeNavigationEvent()
    object OpenStreamingCenter : MeNavigationEvent()
    object ShareProfile : MeNavigationEvent()

    object OpenSettings : MeNavigationEvent()

    object OpenLevelStatistics : MeNavigationEvent()
    object OpenGifts : MeNavigationEvent()

    object OpenRoulette : MeNavigationEvent()

    class OpenPromo(
        val purchaseContext: Int,
        val pageViewContext: String?,
        val listener: OnTrialListener?,
    ) : MeNavigationEvent()
}
