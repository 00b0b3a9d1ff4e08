package com.peltaza.app.instagram

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.facebook.FacebookActivity
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.gallery.albums.GalleryAlbumFragment
import com.peltaza.app.gallery.crop.CropAndSaveCallback
import com.peltaza.app.gallery.crop.PhotoCropFragment
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.tab.adapter.holders.TabHolder
import com.peltaza.app.stubs.backend.FacebookAlbum
import com.peltaza.app.testing.FacebookGraph
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import com.peltaza.app.R
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.stubs.backend.EditProfileEndpoints.Companion.INSTAGRAM_REDIRECT
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start: the profile editor's (the Me tab's avatar) Instagram row opens the Instagram screen; not connected, it opens Instagram's sign-in page
 * (outside), whose redirect hands the app a code: one Instagram did not give is refused and the screen closes; with the
 * right one the account is linked and its photos come in, six to a page. The editor's photo grid offers
 * Facebook too: the user signs in there (the test answers for the SDK's FacebookActivity), the gallery
 * lists the account's albums and photos from Facebook's Graph API (the stand-in's), a crop page's box unchecked drops
 * its photo from the pick, and the photo picked there (the gallery screen's crop mode) is cropped, the screen hands back to the editor and the photo is uploaded to the
 * owner's photos.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class InstagramConnectTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun instagramIsConnectedAndItsPhotosComeIn() {
        TestBackend.state { instagramCodes["code-7"] = InstagramAccount("ann.pics", (1..7).map { artUrl("instagram$it") }) }
        val activity = started.startMain()
        val editor = started.editProfile(activity)
        /** Taps the editor's Instagram row and lets Instagram's page hand [code] back to the sign-in screen. */
        fun connect(code: String): InstagramDetailsFragment {
            val row = { editor.view?.findViewById<RecyclerView>(R.id.user_info_recycler)?.let { list -> (list.adapter as ListAdapter<*, *>?)?.currentList
                ?.indexOfFirst { (it as? EditProfileInfoText)?.key?.key == "instagram_account" }?.takeIf { it >= 0 }
                ?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) } } }
            app.waitFor { row() != null }; app.tap(row()!!.itemView)
            val details = started.stacked<InstagramDetailsFragment>(activity)
            val web = { (details.childFragmentManager.findFragmentByTag("InstagramAuthFragment")?.view as ViewGroup?)?.getChildAt(0) as WebView? }
            app.waitFor { web()?.let { shadowOf(it).lastLoadedUrl } != null }; shadowOf(web()).webViewClient.onPageFinished(web(), "$INSTAGRAM_REDIRECT?code=$code")
            return details
        }
        connect("code-0").let { refused -> app.waitFor { !refused.isAdded } }
        val details = connect("code-7")
        app.waitFor { details.displayName.text.toString() == "ann.pics" }
        assertTrue(details.disconnectBtn.text.isNotEmpty())
        assertEquals(listOf(6, 1) to "ann.pics", details.adapter.currentList.map { it.images.size } to TestBackend.state { instagramLinks[app.owner.id]?.username })
        // The first page's grid lays out both its rows of three photos on the page: a photo's cell is as high as the photo.
        val grid = { details.recycler.findViewById<RecyclerView>(R.id.rv_instagram)?.takeIf { it.adapter != null } }
        app.waitFor { grid()?.findViewHolderForAdapterPosition(0) != null }
        assertNotNull(grid()!!.findViewHolderForAdapterPosition(3))
    }

    @Test
    fun aFacebookPhotoIsImportedAsAProfilePhoto() {
        TestBackend.state { facebookTokens["fb-token-2"] = "10158"; facebookAlbums["10158"] = listOf(FacebookAlbum("501", "Summer", listOf(artUrl("fb1"), artUrl("fb2")))) }
        FacebookGraph.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = started.startMain()
        val editor = started.editProfile(main)
        app.waitFor { editor.childFragmentManager.findFragmentByTag("edit_photos")?.view != null }
        val photos = editor.childFragmentManager.findFragmentByTag("edit_photos") as EditPhotosFragment
        val grid = photos.requireView().findViewById<RecyclerView>(R.id.edit_photos_recycler)
        val placeholder = { photos.adapter.currentList.indexOfFirst { (it as? EditPhotoItem)?.isPlaceholder == true }.takeIf { it >= 0 }?.let { grid.findViewHolderForAdapterPosition(it) } }
        app.waitFor { placeholder() != null }; app.tap(placeholder()!!.itemView)
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val facebook = (0 until choices.adapter.count).first { choices.adapter.getItem(it) == RuntimeEnvironment.getApplication().getString(R.string.from_facebook) }
        choices.performItemClick(null, facebook, facebook.toLong())
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == FacebookActivity::class.java.name }
        val login = shadowOf(main).nextStartedActivity
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, FacebookGraph.signedIn(login, "fb-token-2", "10158"))
        app.waitFor { shadowOf(main).peekNextStartedActivity()?.takeIf { it.getBooleanExtra("is_from_fb", false) }?.component?.className == GalleryActivity::class.java.name }

        // The gallery screen the app starts: the account's album as a tab, its photos; a tap picks one (crop mode), the panel's send crops it and hands back.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(gallery.findViewById<ImageView>(R.id.back_btn).drawable != null)
        val tabs = gallery.findViewById<RecyclerView>(R.id.tabs)
        app.waitFor { (tabs.findViewHolderForAdapterPosition(0) as TabHolder?)?.albumName?.text?.toString() == "Summer" }
        val album = { gallery.supportFragmentManager.fragments.filterIsInstance<GalleryAlbumFragment>().firstOrNull()?.takeIf { it.view != null } }
        // The album's grid: the camera tile, then the account's two photos.
        val photo = { index: Int -> album()?.let { it.adapter.currentList.filterIsInstance<PhotoItem>().takeIf { photos -> photos.size >= 2 }?.let { photos -> it.recycler.findViewHolderForAdapterPosition(it.adapter.currentList.indexOf(photos[index])) } } }
        val pages = { gallery.photoCropFragmentContainer?.childFragmentManager?.fragments?.filterIsInstance<PhotoCropFragment>().orEmpty() }
        app.waitFor { photo(0) != null }; app.tap(photo(0)!!.itemView)
        val panel = gallery.findViewById<View>(R.id.selected_panel)
        app.waitFor { panel.isShown && pages().run { size == 1 && all { it.loadPhotoComplete } } }
        // The panel marks the photo being cropped, the mark of a size of its own.
        app.waitFor { panel.findViewById<RecyclerView>(R.id.selected_recycler).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.select_view)?.let { it.isShown && it.width > 0 && it.height > 0 } == true }
        // The boxes over the photos (the grid's, the crop page's) show white while unchecked, not the theme's dark grey.
        for (box in listOf<android.widget.CheckBox>(photo(0)!!.itemView.findViewById(R.id.photo_select), pages().single().requireView().findViewById(R.id.checkBox)))
            assertEquals(android.graphics.Color.WHITE, box.buttonTintList?.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        // In crop mode the panel is inset 8dp left, 12dp right and below, and its send button sits 6dp down.
        val px = { dp: Int -> (dp * gallery.resources.displayMetrics.density).toInt() }
        assertEquals(listOf(px(8), 0, px(12), px(12), px(6)), (panel as ViewGroup).getChildAt(0).run { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) } +
            (panel.findViewById<View>(R.id.send_btn).layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // A second pick gets its own crop page; the first page's box unchecked drops the first photo from the pick and its page.
        val first = pages().single().photo.id
        app.waitFor { photo(1) != null }; app.tap(photo(1)!!.itemView)
        app.waitFor { pages().run { size == 2 && all { it.loadPhotoComplete } } }
        app.tap(pages().single { it.photo.id == first }.requireView().findViewById(R.id.checkBox))
        app.waitFor { gallery.viewModel.selectedPhotos.none { it.id == first } && pages().map { it.photo.id }.let { it.size == 1 && first !in it } }
        val crop = pages().single()
        app.tap(panel.findViewById(R.id.send_btn))
        assertEquals(2020 to true, shadowOf(gallery).resultCode to gallery.isFinishing)
        // uCrop's crop task fails here on Robolectric's legacy Matrix, which only imitates one: the crop view sets its own
        // matrix from itself (setImageMatrix), which the imitation empties (reset, then copy), so the cut is asked at the crop
        // frame's view coordinates in the unscaled bitmap, past its edge. On a device the square photo fills the square frame
        // untouched, so the task keeps the file it downloaded to the output path and answers with it; the test answers so.
        crop.gestureCropImageView.run { CropAndSaveCallback(crop, crop.photo.fromAlbum).onBitmapCropped(Uri.fromFile(File(imageOutputPath)), viewBitmap!!.width, viewBitmap!!.height) }
        // The picked photo goes to the media host and joins the owner's photos.
        app.waitFor { TestBackend.state { app.owner.photos.size == 2 } }
        assertArrayEquals(TestBackend.state { photoFiles.getValue(crop.photo.uri.getQueryParameter("id")!!.toLong()) },
            TestBackend.state { photoFiles.getValue((app.owner.photos.last()["id"] as Number).toLong()) })
    }
}
