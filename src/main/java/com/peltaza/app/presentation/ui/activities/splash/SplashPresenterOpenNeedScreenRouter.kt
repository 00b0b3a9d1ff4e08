package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.owner.remote.Prompt

suspend fun SplashPresenter.openNeedScreenRouter(funnelResponse: FunnelResponse, prompt: Prompt?) {
    // The push token and analytics event are tracked before any navigation.
    mvpView?.trackPushToken()
    splashChinaAnalytics.trackEventByDevice(splashChinaAnalytics.key + "_trackOpenNeedScreenRouter")
    // First match wins: preregistration outranks the gender prompt, which outranks new filters.
    when {
        funnelResponse.showPreregistration -> router!!.openPreregistrationActivity()
        !funnelResponse.showPreregistration && prompt != null && prompt.isLookingForGender() -> router!!.openLookingForGenderPrompt()
        funnelResponse.useNewFilters -> router!!.openRegflowActivity(ownerSettings.getGender())
        else -> {
            val showKasha: Boolean = kashaChecker.showKasha()
            val isStartPageFunnel: Boolean = funnelResponse.showPrivacyPolicy
            val isVip: Boolean = ownerSettings.isVip()

            // The privacy-policy funnel comes first, and VIP users skip Kasha.
            when {
                isStartPageFunnel -> router?.openPrivacyPolicyActivity()
                isVip -> router?.openMainActivity()
                showKasha -> router?.openKasha(KashaOpenSettings(false))
                else -> router?.openMainActivity()
            }
        }
    }
}
