/*
 * Onboarding page model: either a fullscreen image or a video, each tagged with a fixed pageView
 * string, plus mutable buttons and a motivation-text setting.
 */
package com.peltaza.app.auth.data

sealed class OnBoardScreenModel(open val pageView: String) {

    class FullscreenImageScreenModel(
        val imageUrl: String?,
    ) : OnBoardScreenModel("pageview_onboard_FullscreenImage")


    class FullscreenVideoScreenModel(
        val videoUrl: String,
    ) : OnBoardScreenModel("pageview_onboard_Video")

    var buttons = ArrayList<AuthForm>()
    var showMotivationText = 0
}
