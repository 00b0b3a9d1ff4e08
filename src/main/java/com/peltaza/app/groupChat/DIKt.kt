/*
 * Registers the group chat dependencies with Koin: the Retrofit API, a repository over it, an
 * audio upload helper and the chat view model that uses both. GroupChatBridge, UploadMediaService,
 * TrackService and the BaseRetrofit-qualified Retrofit are looked up from the container but not
 * declared in this module.
 */
package com.peltaza.app.groupchat

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.groupchat.data.uploaders.UploadChatAudioHelper
import com.peltaza.app.groupchat.remote.GroupChatApi
import com.peltaza.app.groupchat.remote.GroupChatRepository
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val groupChatModule = module {
    // A factory builds a new API proxy on every lookup, but the single repository below keeps only
    // the first one it receives.
    factory<GroupChatApi> {
        val retrofit: Retrofit = get(BaseRetrofit)
        retrofit.create(GroupChatApi::class.java)
    }

    single<GroupChatRepository> {
        GroupChatRepository(
            api = get<GroupChatApi>(),
        )
    }

    single<UploadChatAudioHelper> {
        UploadChatAudioHelper(
            context = androidApplication(),
            bridge = get<GroupChatBridge>(),
            uploadMediaService = get<UploadMediaService>(),
        )
    }

    // Each view model instance shares the singleton repository and audio helper.
    viewModel<GroupChatViewModel> {
        GroupChatViewModel(
            bridge = get<GroupChatBridge>(),
            repository = get<GroupChatRepository>(),
            audioHelper = get<UploadChatAudioHelper>(),
            trackService = get<TrackService>(),
        )
    }
}
