// Stand-in for Facebook's Graph API (graph.<facebook domain>), which cannot be had: the albums and
// photos the app's Facebook gallery reads with the Facebook SDK, of the accounts a test registers
// (facebookAlbums), for the access tokens Facebook issued (facebookTokens). Tests send the SDK's
// https requests here (testing/FacebookGraph). Lists come in pages of "limit" (Graph's 25 unless
// asked) with Graph's cursors, "next" only while more remain; each entry has the fields asked for.
// An unknown token or object gets Graph's error answer.
package com.peltaza.app.stubs.backend

import java.net.URLEncoder

class FacebookGraphEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.GRAPH, "*", ::graph)
    }

    /** "[version/]{user}/albums", "[version/]{album}/photos" or "[version/]{photo}", with the signed-in user's token ("access_token"). */
    private fun graph(call: Call): Any? {
        val facebookId = state.facebookTokens[call.param("access_token")]
            ?: return graphError(190, "OAuthException", "Invalid OAuth access token.")
        val albums = state.facebookAlbums[facebookId].orEmpty()
        val path = call.path.split('/').dropWhile { it.matches(Regex("v\\d+\\.\\d+")) }
        return when {
            path.size == 2 && path[1] == "albums" && path[0] == facebookId -> page(call, albums.map { it.entry() })
            path.size == 2 && path[1] == "photos" -> albums.firstOrNull { it.id == path[0] }?.let { album -> page(call, album.photos()) }
            path.size == 1 -> albums.flatMap { it.photos() }.firstOrNull { it["id"] == path[0] }?.let { fields(call, it) }
            else -> null
        } ?: graphError(100, "GraphMethodException", "Unsupported get request. Object with ID '${path.joinToString("/")}' does not exist")
    }

    /** The entry with the fields the call asks for ("fields"), its id always. */
    private fun fields(call: Call, entry: Map<String, Any?>): Map<String, Any?> {
        val asked = call.param("fields")?.split(',')?.map { it.trim() } ?: return entry
        return entry.filterKeys { it == "id" || it in asked }
    }

    /** {"data": [...], "paging": {"cursors": {before, after}, "next"}}: the entries after the "after" cursor; past the end, data alone. */
    private fun page(call: Call, entries: List<Map<String, Any?>>): Map<String, Any?> {
        val limit = call.param("limit")?.toIntOrNull() ?: 25
        val start = call.param("after")?.let { after -> entries.indexOfFirst { it["id"] == after } + 1 } ?: 0
        val shown = entries.drop(start).take(limit)
        if (shown.isEmpty()) return mapOf("data" to shown)
        val paging = mapOf("cursors" to mapOf("before" to shown.first()["id"], "after" to shown.last()["id"]))
        val query = (call.params() - "after" + ("after" to "${shown.last()["id"]}")).entries.joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        val next = if (start + shown.size < entries.size) mapOf("next" to "https://${call.host}/${call.path}?$query") else emptyMap()
        return mapOf("data" to shown.map { fields(call, it) }, "paging" to paging + next)
    }

    private fun graphError(code: Int, type: String, message: String) =
        Reply(400, mapOf("error" to mapOf("message" to message, "type" to type, "code" to code, "fbtrace_id" to "standin")))
}

/** A Facebook album: its id (Graph's ids are numbers), name and its photos' addresses; a photo's id is the album's and its place in it. */
class FacebookAlbum(val id: String, val name: String, val photoUrls: List<String>) {
    fun photos(): List<Map<String, Any?>> = photoUrls.mapIndexed { i, url ->
        mapOf("id" to "$id${i + 1}", "images" to listOf(mapOf("height" to 720, "width" to 720, "source" to url)), "link" to url, "icon" to url)
    }

    fun entry(): Map<String, Any?> = mapOf("id" to id, "count" to photoUrls.size, "cover_photo" to photos().firstOrNull()?.let { mapOf("id" to it["id"]) }, "name" to name)
}
