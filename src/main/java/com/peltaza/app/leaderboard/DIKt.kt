/*
 * Registers the leaderboard's Koin definitions: an API built from a qualified Retrofit instance, a
 * repository that combines that API with the local DAO, and the view model that gets the
 * repository together with app-wide services resolved from the same container.
 */
package com.peltaza.app.leaderboard

import android.app.Application
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.LeaderBoardViewModel
import com.peltaza.app.leaderboard.data.db.dao.LeaderBoardDao
import com.peltaza.app.leaderboard.data.remote.LeaderBoardApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

val leaderBoardModule: Module = module {
    // This is a factory, so each injection builds a new API proxy from the Retrofit instance
    // registered under the BaseRetrofit qualifier.
    factory { get<Retrofit>(BaseRetrofit).create(LeaderBoardApi::class.java) }
    factory { LeaderBoardRepository(get<LeaderBoardApi>(), get<LeaderBoardDao>()) }
    viewModel {
        val application = get<Application>()
        val bridge = get<LeaderBoardBridge>()
        val streamsRepository = get<StreamsRepository>()
        val streamTrackingHelper = get<StreamTrackingHelper>()
        val leaderBoardRepository = get<LeaderBoardRepository>()
        // The argument order must match the constructor: the repository goes fourth and the
        // tracking helper last, which differs from the order of the lookups above.
        LeaderBoardViewModel(application, bridge, streamsRepository, leaderBoardRepository, streamTrackingHelper)
    }
}
