package com.peltaza.app.profile.data.photo.photoview

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** Job #24: another user's photos open full screen in the viewer, at the page asked for. */
@RunWith(RobolectricTestRunner::class)
class ViewPhotosFullScreenTest {

    @Before
    fun setUp() {
        ProfileTestApp.start()
        val app = RuntimeEnvironment.getApplication()
        OwnerPrefs.sharedPreferences = app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", ProfileTestApp.owner.id).commit()
        val trackDb = TestBackend.trackingDatabase()
        loadKoinModules(module {
            factory<MeProfileService> { get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java) }
            factory { OwnerPhotosRepository(get(), get()) }
            single { TrackService(get<Retrofit>(BaseRetrofit).create(TrackApiService::class.java), trackDb.trackingEventDao()) }
        })
    }

    @After
    fun tearDown() = ProfileTestApp.stop()

    @Test
    fun anotherUsersPhotosOpenFullScreen() = runBlocking {
        val mia = ProfileTestApp.newUser("Mia", 2, 11L, 12L, 13L)
        val repository = GlobalContext.get().get<ProfileRepository>()
        repository.loadProfileFromNetSync(ProfileConfig(mia.id))!!
        val photos = repository.getPhotosByUserId(mia.id).map {
            PhotoViewItem.SimpleImage(it.photoId, it.big, it.status, it.order, isPlaceholder = false)
        }

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotosViewIntentResolver.openPhotoView(caller, mia.id, null, photos, false, 1, 2550, PhotosViewActivity.Destionation.PROFILE)
        val intent = shadowOf(caller).nextStartedActivity
        val viewer = Robolectric.buildActivity(PhotosViewActivity::class.java, intent).setup().get()
        ProfileTestApp.waitFor { viewer.photoViewAdapter.itemCount == 3 }

        assertEquals(listOf(11L, 12L, 13L), viewer.photoViewAdapter.currentList.map { it.id })
        assertEquals(12L, viewer.currentPhotoItem!!.id)
        assertEquals("2 of 3", viewer.findViewById<TextView>(R.id.count_text).text.toString())
    }
}
