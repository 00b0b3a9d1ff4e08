// Stand-in for the gif API (com.mad.giphy's GifApiService at api.giphy.com), which cannot be had: the
// gifs it knows (gifs), as the thread's gif panel pages them (GifResponse: data and pagination).
// Trending puts the gifs sent most in messages first; search finds them by title. Each gif's
// renditions are the stand-in's art of one colour.
package com.peltaza.app.stubs.backend

/** A gif the gif API knows: its id and its title. */
class GifRecord(val id: String, val title: String)

class GifEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.MEDIA, "v1/gifs/trending") { call -> page(call, state.gifs.sortedByDescending(::sends)) }
        routes.get(Service.MEDIA, "v1/gifs/search") { call ->
            page(call, state.gifs.filter { it.title.contains(call.param("q").orEmpty().trim(), ignoreCase = true) })
        }
    }

    /** How many messages carry [gif]. */
    private fun sends(gif: GifRecord) = state.messages.count { it.attach?.get("id")?.takeIf { id -> id.isJsonPrimitive }?.asString == gif.id }

    /** The "limit" gifs from "offset" on (25 from the start unless asked). */
    private fun page(call: Call, gifs: List<GifRecord>): Any? {
        val offset = call.param("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val page = gifs.drop(offset).take(call.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: 25)
        return mapOf(
            "data" to page.map { gif ->
                val image = mapOf("url" to state.artUrl("gif ${gif.id}"), "width" to 8, "height" to 8)
                mapOf("id" to gif.id, "images" to mapOf("fixed_height" to image, "fixed_height_still" to image))
            },
            "pagination" to mapOf("count" to page.size, "offset" to offset)
        )
    }
}
