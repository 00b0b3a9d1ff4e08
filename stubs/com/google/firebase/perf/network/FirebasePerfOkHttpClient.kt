// Stand-in for firebase-perf's FirebasePerfOkHttpClient (firebase-perf is not served on Maven Central): runs
// the call as OkHttp does; no network metrics are recorded.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
