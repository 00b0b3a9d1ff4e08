package com.peltaza.app.editprofile

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.entity.EditLiveCoverItem
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.editprofile.photos.photosReordered
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment
import com.peltaza.app.stubs.backend.LiveCover
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start: on the profile editor (the Me tab's avatar) the owner's photos are deleted, made main, reordered and uploaded, and the live cover cell opens the recorder; a live cover there is turned on and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class EditPhotosTest {
    // Photo 14 is still in moderation (type 0); StartedApp's own photo is replaced.
    private val started = StartedApp { name = "Ann"; gender = 2; photos.clear(); listOf(11L, 12L, 13L, 14L).forEach { photos.add(TestBackend.photo(it) + ("type" to if (it == 14L) 0 else 1)) } }
    private val app = started.app
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() = started.close()

    private fun serverPhotos() = TestBackend.state { app.owner.photos.map { (it["id"] as Number).toLong() } }

    @Test
    fun photosAreDeletedPromotedReorderedAndUploaded() {
        val editor = started.editProfile(started.startMain())
        app.waitFor { editor.isAdded && editor.childFragmentManager.findFragmentByTag("edit_photos")?.view != null }
        val photos = editor.childFragmentManager.findFragmentByTag("edit_photos") as EditPhotosFragment
        fun shown() = photos.adapter.currentList.filterIsInstance<EditPhotoItem>().filter { !it.isPlaceholder }
        fun item(id: Long) = shown().first { it.id == id }
        val grid = photos.requireView().findViewById<RecyclerView>(R.id.edit_photos_recycler)
        fun photoAction(id: Long, action: Int) {
            val position = photos.adapter.currentList.indexOf(item(id))
            // The grid at rest as the list now is (frames come as the clock goes on): its item animations over.
            app.waitFor { !grid.isAnimating && !grid.isLayoutRequested && grid.findViewHolderForAdapterPosition(position) != null }
            app.tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
            app.waitFor { photos.childFragmentManager.findFragmentByTag("EditPhotoBottomSheetDialog") != null }
            val sheet = photos.childFragmentManager.findFragmentByTag("EditPhotoBottomSheetDialog") as DialogFragment
            app.tap(sheet.requireView().findViewById(action))
        }
        app.waitFor { shown().map { it.id } == listOf(11L, 12L, 13L, 14L) }

        photoAction(12, R.id.edit_photo_delete)
        app.waitFor { serverPhotos() == listOf(11L, 13L, 14L) && shown().map { it.id } == listOf(11L, 13L, 14L) }
        // Photo 14's moderation mark shows drawn over its photo (a later child of the tile), not under it.
        fun tile(id: Long) = grid.findViewHolderForAdapterPosition(photos.adapter.currentList.indexOf(item(id)))?.itemView as ViewGroup?
        app.waitFor { !grid.isAnimating && !grid.isLayoutRequested && tile(14)?.findViewById<TextView>(R.id.icon_moderation)?.run { visibility == View.VISIBLE && text.isNotEmpty() } == true }
        assertTrue(tile(14)!!.run { indexOfChild(findViewById(R.id.icon_moderation)) > indexOfChild(findViewById(R.id.editPhotosItemImage)) })
        // A photo still in moderation cannot become the main one: a popup says why, nothing is sent.
        photoAction(14, R.id.edit_photo_main)
        app.waitFor { photos.childFragmentManager.findFragmentByTag("CornerDialogFragment") != null }
        photoAction(13, R.id.edit_photo_main)
        app.waitFor { serverPhotos() == listOf(13L, 11L, 14L) && shown().map { it.id } == listOf(13L, 11L, 14L) }

        // A drag's drop hands the new order over.
        photos.viewModel.photosReordered(listOf(item(11).copy(order = 0), item(13).copy(order = 1), item(14).copy(order = 2)))
        app.waitFor { serverPhotos() == listOf(11L, 13L, 14L) }

        // A photo picked in the app's gallery goes to the media host and comes back with the server's id.
        val states = mutableListOf<GalleryUploadPhotosState>()
        koin.get<GalleryUploadStateHolder>().uploadStateMediator.observeForever { states += it }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "beach.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val repository = koin.get<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier)
        repository.initUploadParams(GalleryResizeUploadPhotoValue(1500, 1500, 80), app.owner.id, "peltaza", "", "2")
        repository.startUploadPhotos(listOf(PhotoItem(-7L, Uri.fromFile(file), fromAlbum = "Camera")))
        app.waitFor { states.any { it is GalleryUploadPhotosState.OnUploadFinish } }
        val finish = states.filterIsInstance<GalleryUploadPhotosState.OnUploadFinish>().single()
        assertEquals(listOf(11L, 13L, 14L, finish.newPhotoId), serverPhotos())
        assertEquals(2048, TestBackend.state { app.owner.photos.last()["size"] })
        // The editor shows the uploaded photo last, under the server's id.
        app.waitFor { shown().map { it.id } == listOf(11L, 13L, 14L, finish.newPhotoId) }
        // One the media host refuses (an empty file: an answer without a photoId) fails and leaves the editor as it was.
        val empty = File(RuntimeEnvironment.getApplication().cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }
        repository.startUploadPhotos(listOf(PhotoItem(-8L, Uri.fromFile(empty), fromAlbum = "Camera")))
        app.waitFor { states.any { it is GalleryUploadPhotosState.OnUploadFailed && it.photoId == -8L } }
        app.waitFor { shown().map { it.id } == listOf(11L, 13L, 14L, finish.newPhotoId) }
        assertEquals(listOf(11L, 13L, 14L, finish.newPhotoId), serverPhotos())

        // With no live cover yet, its cell opens the recorder over the editor.
        val cover = photos.adapter.currentList.indexOfFirst { it is EditLiveCoverItem }
        grid.scrollToPosition(cover)
        app.waitFor { !grid.isLayoutRequested && grid.findViewHolderForAdapterPosition(cover) != null }
        // Its plus shows, a mark of its own size within the cell.
        val plus = grid.findViewHolderForAdapterPosition(cover)!!.itemView.findViewById<View>(R.id.liveCoverItemPlus)
        assertTrue(plus.isShown && plus.height in 1 until (plus.parent as View).height)
        app.tap(grid.findViewHolderForAdapterPosition(cover)!!.itemView)
        app.waitFor { editor.childFragmentManager.findFragmentByTag("RecordLiveCover") is RecordLiveCoverFragment }
    }

    @Test
    fun theLiveCoverIsTurnedOnAndDeleted() {
        TestBackend.state { liveCovers.add(LiveCover(app.owner.id, 4096, null, now())) }
        val editor = started.editProfile(started.startMain())
        app.waitFor { editor.isAdded && editor.childFragmentManager.findFragmentByTag("edit_photos")?.view != null }
        val photos = editor.childFragmentManager.findFragmentByTag("edit_photos") as EditPhotosFragment
        val grid = photos.requireView().findViewById<RecyclerView>(R.id.edit_photos_recycler)
        fun cover() = photos.adapter.currentList.filterIsInstance<EditLiveCoverItem>().singleOrNull()
        /** The cover cell's sheet, as a tap on the cell opens it. */
        fun sheet(): View {
            app.waitFor { photos.childFragmentManager.findFragmentByTag("EditLiveCoverBottomSheetDialog") == null }
            val at = photos.adapter.currentList.indexOf(cover()!!)
            grid.scrollToPosition(at)
            app.waitFor { !grid.isLayoutRequested && grid.findViewHolderForAdapterPosition(at) != null }
            app.tap(grid.findViewHolderForAdapterPosition(at)!!.itemView)
            app.waitFor { photos.childFragmentManager.findFragmentByTag("EditLiveCoverBottomSheetDialog")?.view != null }
            return photos.childFragmentManager.findFragmentByTag("EditLiveCoverBottomSheetDialog")!!.requireView()
        }
        // The owner's cover, off: its sheet turns it on, and then offers to turn it off.
        app.waitFor { cover()?.videoUrl?.isNotEmpty() == true }
        val toggle = sheet().findViewById<TextView>(R.id.disable_live_cover)
        assertEquals(photos.getString(R.string.live_cover_enable), toggle.text.toString())
        app.tap(toggle)
        app.waitFor { TestBackend.state { liveCovers.single().enabled } && cover()?.enabled == true }
        assertEquals(photos.getString(R.string.live_cover_disable), sheet().findViewById<TextView>(R.id.disable_live_cover).text.toString())
        // Deleted, it is gone from the server and the cell.
        app.tap(photos.childFragmentManager.findFragmentByTag("EditLiveCoverBottomSheetDialog")!!.requireView().findViewById(R.id.delete_live_cover))
        app.waitFor { TestBackend.state { liveCovers.isEmpty() } && cover()?.videoUrl?.isEmpty() == true }
    }
}
