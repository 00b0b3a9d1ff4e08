// Stand-in for the app's server, which cannot be had: the tracking host (TrackApiService on
// track.sample.example) and the main host's page-view call. Every event is accepted and recorded
// with who sent it (the signed-in user, if any, and the Device-id header); install, push-token and
// push-enabled calls also update the device or user they name.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonElement

class TrackEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        listOf(
            "android/gaid", "android/update", "android/push", "android/push/promo",
            "android/google_play/referrer", "android/appsflyer", "android/branch", "android/adreward",
            "android/ad/click", "android/ad/show", "android/app", "android/device",
            "support/thread/event", "support/click/button"
        ).forEach { path -> routes.post(Service.TRACK, path) { call -> record(call) } }
        routes.post(Service.TRACK, "android/install", ::install)
        routes.post(Service.TRACK, "android/push/enabled", ::pushEnabled)
        routes.post(Service.TRACK, "android/push/token", ::devicePushToken)
        routes.post(Service.TRACK, "android/batch", ::batch)
        routes.post(Service.TRACK, "android/networkperformance", ::networkPerformance)
        routes.get(Service.TRACK, "ping", ::ping)
        routes.post(Service.APP, "pageview/show") { call -> record(call, call.param("page_name")) }
    }

    /** Tracking accepts anonymous callers; a dead token is simply not counted as a user. */
    private fun add(call: Call, action: String?, fields: Map<String, String>) {
        state.events.add(
            TrackedEvent(call.service, call.path, action, state.userOf(call.bearer)?.id, call.deviceId, fields, state.now())
        )
    }

    private fun record(call: Call, action: String? = call.param("action")): Any? {
        add(call, action, call.params())
        return mapOf("received" to 1)
    }

    private fun install(call: Call): Any? {
        call.deviceId?.let { state.device(it).install.putAll(call.params()) }
        return record(call, "install")
    }

    private fun pushEnabled(call: Call): Any? {
        state.userOf(call.bearer)?.let { it.systemPushEnabled = call.param("enabled") == "1" }
        return record(call, "push_enabled")
    }

    /** A token sent before sign-in belongs to the device. */
    private fun devicePushToken(call: Call): Any? {
        val service = call.param("push_service")?.toIntOrNull()
        val token = call.param("token")
        if (service != null && token != null) {
            call.deviceId?.let { state.device(it).pushToken = PushToken(service, token, null, state.now()) }
        }
        return record(call, "push_token")
    }

    /** BatchDTO: {"events":[{action, data, sender_id, ctx, mts}]}, one record each. */
    private fun batch(call: Call): Any? {
        val events = call.json?.takeIf { it.isJsonObject }?.asJsonObject?.get("events")
            ?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw ApiError.field("events", "No events in the batch")
        events.filter { it.isJsonObject }.forEach { element ->
            val fields = element.asJsonObject.entrySet()
                .filter { !it.value.isJsonNull }
                .associate { it.key to text(it.value) }
            add(call, fields["action"], fields)
        }
        return mapOf("received" to events.size())
    }

    /** TrackData: {"apiData":[...], "mediaData":[...]}; kept as counts and the raw JSON. */
    private fun networkPerformance(call: Call): Any? {
        val body = call.json?.takeIf { it.isJsonObject }?.asJsonObject
            ?: throw ApiError.field("apiData", "No network data")
        val fields = body.entrySet().associate { it.key to text(it.value) }
        add(call, "network_performance", fields)
        val count = listOf("apiData", "mediaData").sumOf { key ->
            body.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0
        }
        return mapOf("received" to count)
    }

    /** Echoes what was sent, with the server's time. */
    private fun ping(call: Call): Any? {
        add(call, "ping", call.params())
        return mapOf("q" to call.param("q"), "e" to call.param("e")?.toIntOrNull(), "ts" to state.now())
    }

    private fun text(value: JsonElement): String =
        if (value.isJsonPrimitive) value.asString else value.toString()
}
