package com.peltaza.app.editprofile

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.peltaza.app.common.commonModule
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.editprofile.photos.EditPhotosBridge
import com.peltaza.app.editprofile.photos.EditPhotosConfig
import com.peltaza.app.editprofile.photos.EditPhotosUiEvents
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.editprofile.photos.photosReordered
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.di.peltazaGalleryModule
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.regflow.P08Backend
import com.peltaza.app.ui.locale.LocaleHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** Job #28: the owner's photos are deleted, made main, reordered and uploaded through the edit-photos screen's view model. */
@RunWith(RobolectricTestRunner::class)
class EditPhotosTest {

    // EditPhotosBridgeApp (the app's bridge) stays out until the live-cover recorder (P18) is in;
    // the socket connection (P03/P11) is not started here.
    private val backend = P08Backend(commonModule, dataBaseModule, peltazaGalleryModule, editPhotosModule, extra = module {
        single<EditPhotosBridge> {
            object : EditPhotosBridge {
                override fun canReorder() = true
                override fun facebookAvailable() = false
                override fun openRecordLiveCover(manager: FragmentManager, onAddButton: () -> Unit) = Unit
                override fun updateUser() = Unit
            }
        }
        single { LocaleHelper(get()) }
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
    })
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        OwnerPrefs.sharedPreferences = backend.app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", backend.user.id).commit()
        GalleryPrefs.sharedPreferences = backend.app.getSharedPreferences("gallery", Context.MODE_PRIVATE)
        backend.state {
            // Photo 14 is still in moderation (type 0).
            listOf(11L, 12L, 13L, 14L).forEach { id ->
                backend.user.photos.add(mapOf("id" to id, "type" to if (id == 14L) 0 else 1, "urlS" to "https://i.sample.example/$id-s.jpg",
                    "urlB" to "https://i.sample.example/$id-b.jpg", "urlO" to "https://i.sample.example/$id-o.jpg"))
            }
        }
    }

    @After
    fun tearDown() = backend.close()

    private fun serverPhotos() = backend.state { backend.user.photos.map { (it["id"] as Number).toLong() } }

    @Test
    fun photosAreDeletedPromotedReorderedAndUploaded() {
        runBlocking { koin.get<OwnerUserRepository>().updateUser() }
        val viewModel = koin.get<EditPhotosViewModel>()
        viewModel.initEditPhotosFromConfig(EditPhotosConfig(OpenEditPhotosFrom.EDIT_PROFILE))
        fun shown() = viewModel.editPhotosStateFlow.value.filterIsInstance<EditPhotoItem>().filter { !it.isPlaceholder }
        fun item(id: Long) = shown().first { it.id == id }
        backend.waitFor { shown().map { it.id } == listOf(11L, 12L, 13L, 14L) }

        viewModel.proceedDeletePhoto(item(12), OpenEditPhotosFrom.EDIT_PROFILE)
        backend.waitFor { serverPhotos() == listOf(11L, 13L, 14L) && shown().map { it.id } == listOf(11L, 13L, 14L) }

        // A photo still in moderation cannot become the main one: the screen says why, nothing is sent.
        viewModel.setAsMainPhoto(item(14), "")
        backend.waitFor { viewModel.uiEventLiveData.value == EditPhotosUiEvents.PHOTO_IN_MODERATE }
        viewModel.setAsMainPhoto(item(13), "")
        backend.waitFor { serverPhotos() == listOf(13L, 11L, 14L) && shown().map { it.id } == listOf(13L, 11L, 14L) }

        viewModel.photosReordered(listOf(item(11).copy(order = 0), item(13).copy(order = 1), item(14).copy(order = 2)))
        backend.waitFor { serverPhotos() == listOf(11L, 13L, 14L) }

        // A photo from the device's gallery goes to the media host and comes back with the server's id.
        val states = mutableListOf<GalleryUploadPhotosState>()
        koin.get<GalleryUploadStateHolder>().uploadStateMediator.observeForever { states += it }
        val file = File(backend.app.cacheDir, "beach.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val repository = koin.get<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier)
        repository.initUploadParams(GalleryResizeUploadPhotoValue(1500, 1500, 80), backend.user.id, "peltaza", "", "2")
        repository.startUploadPhotos(listOf(PhotoItem(-7L, Uri.fromFile(file), fromAlbum = "Camera")))
        backend.waitFor { states.any { it is GalleryUploadPhotosState.OnUploadFinish } }
        val finish = states.filterIsInstance<GalleryUploadPhotosState.OnUploadFinish>().single()
        assertEquals(-7L, finish.photoId)
        assertEquals(listOf(11L, 13L, 14L, finish.newPhotoId), serverPhotos())
        assertEquals(2048, backend.state { backend.user.photos.last()["size"] })
    }
}
