// Stand-in for the app's server, which cannot be had: the paywall campaign endpoint (KashaService).
// GET shop/kasha answers the running campaign of the asked type, else the first one running; a user
// who has paid (vipTo still ahead) or asks for a type no campaign has gets {} (no paywall).
package com.peltaza.app.stubs.backend

class KashaEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "shop/kasha", ::kasha)
    }

    private fun kasha(call: Call): Any? {
        val user = state.requireUser(call)
        if (user.vipTo > state.now()) return emptyMap<String, Any>()
        val type = call.param("type")
        return state.kashaCampaigns.firstOrNull { type == null || it["type"] == type } ?: emptyMap<String, Any>()
    }
}
