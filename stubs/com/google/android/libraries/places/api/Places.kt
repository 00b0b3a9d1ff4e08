// Stand-in for the Places SDK (com.google.android.libraries.places): Maven Central serves only 6.x, which has
// no TypeFilter/setTypeFilter and needs a newer Compose. Its client asks the Places Autocomplete web service
// over HTTPS with the key given to initialize; the host is a setting (baseUrl) so it can be pointed elsewhere.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.WebPlacesClient
import okhttp3.OkHttpClient

object Places {
    /** Where the Places web service is asked; change it to point the client at another server. */
    @JvmStatic
    var baseUrl = "https://maps.googleapis.com/"

    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient =
        WebPlacesClient(OkHttpClient(), baseUrl, checkNotNull(apiKey) { "Places must be initialized first." })
}
