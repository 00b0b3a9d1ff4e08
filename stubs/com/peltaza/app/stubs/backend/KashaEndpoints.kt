// Stand-in for the app's server, which cannot be had: the paywall campaign endpoint (KashaService).
// GET shop/kasha answers the running campaign of the asked type, else the first one running; a user
// who has paid (vipTo still ahead) or asks for a type no campaign has gets {} (no paywall). A device
// not signed in yet is answered too: the app asks before its login (KashaChecker fetches when it is
// built, with the login screen's AuthBridge) and shows the answer after the login.
package com.peltaza.app.stubs.backend

class KashaEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "shop/kasha", ::kasha)
    }

    private fun kasha(call: Call): Any? {
        val user = state.userOf(call.bearer)
        if (user != null && user.vipTo > state.now()) return emptyMap<String, Any>()
        val type = call.param("type")
        return state.kashaCampaigns.firstOrNull { type == null || it["type"] == type } ?: emptyMap<String, Any>()
    }
}
