/*
 * Looks up city predictions for a typed query through the Google Places autocomplete client and
 * hands them back as GlobalSearchPlace items through callbacks. Construction initializes Places
 * with the key from resources and creates one client and one session token. Every later call
 * reuses both, so all queries made by one instance share a single autocomplete session. Results
 * and errors arrive later, on the listeners of the returned task, not before getResultsAsync
 * returns.
 */
package com.peltaza.app.globalsearch.presentation.map.search.strategy

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.exception.GlobalSearchFindPlacesException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

class GoogleGlobalSearchPlaceSearchStrategy(context: Context) : IGlobalSearchPlaceSearchStrategy {

    val placesClient: PlacesClient
    val sessionToken: AutocompleteSessionToken

    init {
        // Places is initialized before the client is created, because createClient depends on it;
        // this runs on every construction.
        Places.initialize(context, context.getString(R.string.google_places_api_key))
        placesClient = Places.createClient(context)
        // The token is created once and never renewed here, so every request from this instance
        // sends the same token, and its string form is copied into each result.
        sessionToken = AutocompleteSessionToken.newInstance()
    }

    override fun getResultsAsync(
            searchString: String,
            onSuccess: (List<GlobalSearchPlace>) -> Unit,
            onFailure: (GlobalSearchFindPlacesException) -> Unit
    ) {
        // Only cities are predicted. Each result keeps the prediction's place id, the session token
        // and its primary text, with the full text as the secondary one; coordinates are left to a
        // later lookup.
        val request = FindAutocompletePredictionsRequest.builder()
                .setTypeFilter(TypeFilter.CITIES)
                .setSessionToken(sessionToken)
                .setQuery(searchString)
                .build()
        // On success an empty prediction list still reaches onSuccess as an empty list; any task
        // failure is wrapped in GlobalSearchFindPlacesException so callers handle a single error
        // type.
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener { response ->
                    onSuccess(response.autocompletePredictions.map { place ->
                        GlobalSearchPlace(
                                apiProvider = GlobalSearchPlace.PlaceApiProvider.GOOGLE,
                                placeId = place.placeId,
                                apiSessionToken = sessionToken.toString(),
                                primaryText = place.getPrimaryText(null).toString(),
                                secondaryText = place.getFullText(null).toString()
                        )
                    })
                }
                .addOnFailureListener { exception ->
                    onFailure(GlobalSearchFindPlacesException(exception))
                }
    }
}
