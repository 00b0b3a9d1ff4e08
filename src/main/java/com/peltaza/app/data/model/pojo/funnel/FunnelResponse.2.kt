package com.peltaza.app.data.model.pojo.funnel

import com.peltaza.app.common.data.model.StartTab

// Fresh response with default funnels, keeping only idea tabs, match settings and expiry days
fun FunnelResponse.getDisabledFunnels(): FunnelResponse {
    // The receiver is left unchanged; every other field gets a fixed value, and the start tab
    // always falls back to the finder tab.
    return FunnelResponse(
        secretAdmirer = null,
        read = false,
        earnCreditsTemporarilyHiddenReason = null,
        cameraKit = null,
        ideaListing = true,
        ideaTabs = ideaTabs,
        earnCreditsTemporarilyHidden = false,
        showSponsoredIdeas = null,
        centerMatchesSeparation = centerMatchesSeparation,
        centerManualReadEvents = centerManualReadEvents,
        manualReadInfluenceReceiver = true,
        matchExpireDays = matchExpireDays,
        symmetricInfluenceCount = 1,
        reRouteToBarcode = false,
        linksRendererEnabled = true,
        startTab = StartTab.FINDER_TAB.id
    )
}
