// Stand-in for the app's server, which cannot be had: barred accounts (the ban screens). The server
// answers each request a barred user makes on the main host with the error the app reads from a 200
// body (ErrorResponse.Error, read by NetModule.MiddleLevelInterceptor -> UserBanEventBus and by the
// splash -> NoWayActivity.newInstanceDueError): 1011 banned, 1052 banned until a time ("details":
// message and expireTs in seconds), 1012 removed by its owner, 1013 deactivated. The owner's own user
// (user/me) stays readable, as the ban screens re-read it to learn whether the ban is over, and so does
// the warmup, answered as for anyone, so the splash goes on to the funnel that tells it of the ban.
package com.peltaza.app.stubs.backend

/** Why a user is barred: the error code, and for 1052 the reason and when it ends (seconds). */
class Bar(val code: Int, val reason: String? = null, val expireTs: Long? = null)

class BanEndpoints(private val state: BackendState) {

    /** What a barred user's request gets in place of its answer; null for everyone else. */
    fun refusal(call: Call): Reply? {
        if (call.service != Service.APP || call.path == "user/me" || call.path == "android/warmup") return null
        val user = state.userOf(call.bearer) ?: return null
        val bar = state.bars[user.id] ?: return null
        if (bar.expireTs != null && bar.expireTs <= state.now()) {
            state.bars.remove(user.id)
            return null
        }
        val message = when (bar.code) {
            BANNED -> "Your account is banned"
            TEMPORARY -> "Your account is banned for now"
            SELF_REMOVED -> "Your account is removed"
            else -> "Your account is deactivated"
        }
        val error = linkedMapOf<String, Any?>("message" to message, "errorsDetails" to emptyList<Any>(), "code" to bar.code)
        if (bar.code == TEMPORARY) error["details"] = mapOf("message" to bar.reason, "expireTs" to bar.expireTs)
        return Reply.ok(mapOf("error" to error))
    }

    companion object {
        const val BANNED = 1011
        const val SELF_REMOVED = 1012
        const val DEACTIVATED = 1013
        const val TEMPORARY = 1052
    }
}
