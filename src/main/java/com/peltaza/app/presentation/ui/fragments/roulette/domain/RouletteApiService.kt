/*
 * Declares the roulette backend calls for Retrofit as suspend functions, so callers must run them
 * inside a coroutine. Fetch, enable, disable and claim share one relative path and differ only by
 * HTTP method, while spin uses its own subpath.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.domain

import androidx.annotation.Keep

import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteClaimResponse
import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteResponse
import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteSettingResponse
import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteSpinResponse

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Keep stops R8 or ProGuard shrinking from removing this interface, which Retrofit reaches through
 * reflection.
 */
@Keep
interface RouletteApiService {

    @GET(GET_ROULETTE)
    suspend fun getRoulette(): RouletteResponse

    @GET(SPIN_ROULETTE)
    suspend fun spinRoulette(): RouletteSpinResponse

    @PUT(ENABLE_ROULETTE)
    suspend fun enableRoulette(): RouletteSettingResponse

    @DELETE(DISABLE_ROULETTE)
    suspend fun disableRoulette(): RouletteSettingResponse

    @POST(CLAIM_ROULETTE)
    suspend fun claimRoulette(): RouletteClaimResponse

    /**
     * The paths have no leading slash, so Retrofit resolves them relative to its base URL.
     */
    companion object {
        const val GET_ROULETTE = "utils/roulette"
        const val SPIN_ROULETTE = "utils/roulette/spin"
        const val ENABLE_ROULETTE = "utils/roulette"
        const val DISABLE_ROULETTE = "utils/roulette"
        const val CLAIM_ROULETTE = "utils/roulette"
    }

}
