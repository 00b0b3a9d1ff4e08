/*
 * Wraps GlobalSearchApiService so callers get a Result instead of exceptions. Every method catches
 * any Throwable from the call or the mapping and returns it as a failure wrapped in
 * GlobalSearchRepositoryException. The three write methods also check the error field of the
 * response and return it as an ErrorResponse failure, even when the HTTP call itself succeeded.
 * Read methods map response objects into GSSpot, setting source, selected and isFavorite from
 * where each spot came from.
 */
package com.peltaza.app.globalsearch.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.UserSpots
import com.peltaza.app.globalsearch.data.response.GlobalSearchAddSpotResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchDeleteSpotResponse
import com.peltaza.app.globalsearch.data.response.GlobalSearchResetUserSpotsResponse
import com.peltaza.app.globalsearch.exception.GlobalSearchRepositoryException

class GlobalSearchRepository(
    private val apiService: GlobalSearchApiService
) {

    /**
     * Passes the reset response through unchanged; unlike the write methods, its error field is
     * not checked.
     */
    suspend fun deleteAllUserSpots(): Result<GlobalSearchResetUserSpotsResponse> {
        return try {
            Result.success(apiService.deleteUserSpots())
        } catch (e: Throwable) {
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }

    /**
     * Builds a GSSpot with source "initial" from the place lookup; selected, isFavorite and
     * savedSpotId are not set here, so GSSpot's own defaults apply.
     */
    suspend fun getPlaceData(placeId: String?, sessionId: String?): Result<GSSpot> {
        return try {
            val placesDataResponse = apiService.getPlaceData(placeId, sessionId)
            Result.success(
                GSSpot(
                    source = "initial",
                    primaryText = placesDataResponse.data.markerTitle,
                    secondaryText = placesDataResponse.data.markerText,
                    latitude = placesDataResponse.data.latitude,
                    longitude = placesDataResponse.data.longitude,
                    spotCountryCode = placesDataResponse.data.country
                )
            )
        } catch (e: Throwable) {
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }

    /**
     * Only a spot with a savedSpotId can be removed; without one, the call fails before any
     * request is made.
     */
    suspend fun removeSpotFromFavorite(spot: GSSpot): Result<GlobalSearchDeleteSpotResponse> {
        return try {
            // Copied into a local so the null check below smart-casts it to the non-null Long the
            // API needs.
            val savedSpotId = spot.savedSpotId
            if (savedSpotId == null) {
                return Result.failure(
                    GlobalSearchRepositoryException(
                        "Id must not be null when remove spot from favorite"
                    )
                )
            }
            val deleteResponse = apiService.removeSpotFromFavorites(
                "removeFavorite", savedSpotId
            )
            // A response that arrives but carries an error is turned into a failure, so success
            // always means an error-free response body.
            val error = deleteResponse.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                Result.success(deleteResponse)
            }
        } catch (e: Throwable) {
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }

    /**
     * Sends the spot with action "saveFavorite"; named arguments keep each value tied to its form
     * field.
     */
    suspend fun saveSpotToFavorite(spot: GSSpot): Result<GlobalSearchAddSpotResponse> {
        return try {
            val saveSpotResponse = apiService.sendUserSpot(
                action = "saveFavorite",
                spotTitle = spot.primaryText,
                spotSubTitle = spot.secondaryText,
                spotLatitude = spot.latitude,
                spotLongitude = spot.longitude,
                spotCountryCode = spot.spotCountryCode
            )
            val error = saveSpotResponse.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                Result.success(saveSpotResponse)
            }
        } catch (e: Throwable) {
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }

    /**
     * Same endpoint and checks as saveSpotToFavorite but with action "add". The arguments are
     * positional, so they must stay in the order sendUserSpot declares: action, title, subtitle,
     * latitude, longitude, country code.
     */
    suspend fun saveSpotAsUserCurrent(spot: GSSpot): Result<GlobalSearchAddSpotResponse> {
        return try {
            val saveSpotResponse = apiService.sendUserSpot(
                "add",
                spot.primaryText,
                spot.secondaryText,
                spot.latitude,
                spot.longitude,
                spot.spotCountryCode
            )
            val error = saveSpotResponse.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                Result.success(saveSpotResponse)
            }
        } catch (e: Throwable) {
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }

    /**
     * Maps the four sections of the spots response into UserSpots. The current spot is never
     * marked selected or favorite. The selected spot is always selected and is a favorite only if
     * its id appears among the favorites. Each favorite or popular spot is selected when its id
     * matches the selected one. Popular spots are never marked favorite. For example, with
     * favorite ids 4 and 7 and selected id 7, the selected spot gets isFavorite true, favorite 7
     * gets selected true and favorite 4 false. A popular spot with id 7 would also be selected,
     * yet stays isFavorite false.
     */
    suspend fun getSpots(): Result<UserSpots> {
        return try {
            val userSpotsResponse = apiService.getSpots()
            Result.success(
                UserSpots(
                    current = userSpotsResponse.current?.let { currentResponse ->
                        GSSpot(
                            source = "initial",
                            primaryText = currentResponse.title,
                            secondaryText = currentResponse.subTitle,
                            latitude = currentResponse.latitude,
                            longitude = currentResponse.longitude,
                            spotCountryCode = currentResponse.countryCode,
                            selected = false,
                            isFavorite = false,
                            savedSpotId = currentResponse.id
                        )
                    },
                    selected = userSpotsResponse.selected?.let { selectedResponse ->
                        GSSpot(
                            source = "initial",
                            primaryText = selectedResponse.title,
                            secondaryText = selectedResponse.subTitle,
                            latitude = selectedResponse.latitude,
                            longitude = selectedResponse.longitude,
                            spotCountryCode = selectedResponse.countryCode,
                            selected = true,
                            // The selected spot counts as saved when it is among the favorites
                            isFavorite = userSpotsResponse.favorites.any { favoriteResponse ->
                                favoriteResponse.id == selectedResponse.id
                            },
                            savedSpotId = selectedResponse.id
                        )
                    },
                    favorites = userSpotsResponse.favorites.mapTo(mutableListOf()) { savedSpotResponse ->
                        GSSpot(
                            source = "saved",
                            primaryText = savedSpotResponse.title,
                            secondaryText = savedSpotResponse.subTitle,
                            latitude = savedSpotResponse.latitude,
                            longitude = savedSpotResponse.longitude,
                            spotCountryCode = savedSpotResponse.countryCode,
                            selected = savedSpotResponse.id == userSpotsResponse.selected?.id,
                            isFavorite = true,
                            savedSpotId = savedSpotResponse.id
                        )
                    },
                    popular = userSpotsResponse.popular.mapTo(mutableListOf()) { popularSpotResponse ->
                        GSSpot(
                            source = "popular",
                            primaryText = popularSpotResponse.title,
                            secondaryText = popularSpotResponse.subTitle,
                            latitude = popularSpotResponse.latitude,
                            longitude = popularSpotResponse.longitude,
                            spotCountryCode = popularSpotResponse.countryCode,
                            selected = popularSpotResponse.id == userSpotsResponse.selected?.id,
                            isFavorite = false,
                            savedSpotId = popularSpotResponse.id
                        )
                    }
                )
            )
        } catch (e: Throwable) {
            // Any failure while reading the response fields also lands here, so one bad entry
            // fails the whole result.
            Result.failure(GlobalSearchRepositoryException(e))
        }
    }
}
