// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf), because it is not served on
// Maven Central. It runs the call without recording any network metric.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
