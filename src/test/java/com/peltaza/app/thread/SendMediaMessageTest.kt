package com.peltaza.app.thread

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mad.giphy.api.ImplInteractor
import com.otaliastudios.cameraview.controls.Flash
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.viewholders.RightThreadGiftsViewHolder
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.ReceivedLottieGiftPopup
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.presentation.ui.activities.camera.VideoCameraActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.holders.MediaUploadHolder
import com.peltaza.app.profile.data.gifts.ProfileGiftsFragment
import com.peltaza.app.stubs.backend.GifRecord
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Through the thread screen (Bob's conversation tapped in the messages tab): a photo picked among the attach sheet's recent photos is uploaded to
 * the media host and sent as a photo message; a GIF picked in the GIF panel, opened from the attach sheet's GIF choice, is sent as a GIF message. A photo taken with the
 * attach sheet's camera first passes through uCrop's crop screen, and the cropped file is the one uploaded and sent; its video opens the video camera.
 * A next page of gifs that failed to load is asked for again when she scrolls once more.
 * The gift button of a match's thread opens the gifts sheet for him; a gift sent there is paid with coins, reaches the server
 * as a thread's gift to him, shows over the thread and stays in it as her gift message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SendMediaMessageTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    private var screen: ActivityController<ThreadActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    /** Bob's thread, as the app opens it from his conversation in the messages tab, once it shows him and its first page has loaded (its progress gone), as before a user picks. */
    private fun open(bob: Long): ThreadActivity {
        TestBackend.state { messages.add(MessageRecord(1_000, bob, app.owner.id, 1, "Hi Ann", null, null)) }
        screen = Robolectric.buildActivity(ThreadActivity::class.java, started.thread("Bob")).setup()
        return started.loaded(screen!!.get())
    }

    @Test
    fun photoAndGifReachTheOtherSide() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { gifs.add(GifRecord("cat-gif", "Cat")) }
        val thread = open(bob.id)
        // The gif panel's own Retrofit (ImplInteractor) answers, as on a device, on the main thread (see SignedInApp.answerOnMainThread).
        val main = Handler(Looper.getMainLooper())
        (thread.mGiphy!!.mInteractor as ImplInteractor).apiService = TestBackend.retrofit(BackendHostInterceptor.backendUrl()!!.toString(),
            converter = GsonConverterFactory.create(Gson()), callbacks = { main.post(it) }).create(ImplInteractor.GifApiService::class.java)
        fun sent() = TestBackend.state { messages.filter { it.senderId == app.owner.id && it.receiverId == bob.id }.map { it.type } }

        // The attach button opens the attach sheet, each choice with its icon; its GIF choice opens the GIF panel, where she picks one.
        app.tap(thread.findViewById(R.id.attach))
        app.waitFor { thread.supportFragmentManager.findFragmentByTag("ThreadAttachAlert")?.view != null }
        val sheet = thread.supportFragmentManager.findFragmentByTag("ThreadAttachAlert")!!.requireView()
        val choices = listOf(R.id.cameraBtn, R.id.videoCameraBtn, R.id.galleryBtn, R.id.gifBtn).map { sheet.findViewById<ImageView>(it) }
        assertTrue(choices.all { it.drawable != null })
        // Its fades run as its window draws (Robolectric draws a frame after a layout): a choice waits for the opening fade's end
        // and acts once the closing fade has ended.
        val bg = sheet.findViewById<View>(R.id.bg)
        app.waitFor { sheet.requestLayout(); bg.animation == null }
        app.tap(choices.last())
        app.waitFor { sheet.requestLayout(); thread.mGiphy!!.isShow && thread.supportFragmentManager.findFragmentByTag("ThreadAttachAlert") == null }
        // The panel lists the gif API's trending gifs; she taps the cat.
        val gifs = thread.mGiphy!!.mRecyclerView
        app.waitFor { gifs.requestLayout(); gifs.findViewHolderForAdapterPosition(0) != null }
        app.tap(gifs.findViewHolderForAdapterPosition(0)!!.itemView)
        app.waitFor { sent() == listOf(2) }
        assertEquals("cat-gif", TestBackend.state { messages.last().attach!!.get("id").asString })

        val photo = File(thread.cacheDir, "beach.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        fun uploading() = laidOut(list).let { list.children.firstOrNull { list.getChildViewHolder(it) is MediaUploadHolder } }
        // While it uploads (the stand-in's answers held back), its row is the upload's, with no retry shown.
        synchronized(TestBackend.state) {
            thread.recent(Uri.fromFile(photo))
            app.waitFor { uploading() != null }
            assertFalse(uploading()!!.findViewById<View>(R.id.btnRetry).isShown)
        }
        app.waitFor { sent() == listOf(2, 3) }
    }

    @Test
    fun gifPanelAsksAgainForAPageThatFailed() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { (1..30).forEach { gifs.add(GifRecord("gif-$it", "Gif $it")) } }
        val thread = open(bob.id)
        val giphy = thread.mGiphy!!
        val interactor = giphy.mInteractor as ImplInteractor
        val main = Handler(Looper.getMainLooper())
        fun gifApi(url: String) = TestBackend.retrofit(url, converter = GsonConverterFactory.create(Gson()), callbacks = { main.post(it) })
            .create(ImplInteractor.GifApiService::class.java)
        interactor.apiService = gifApi(BackendHostInterceptor.backendUrl()!!.toString())

        // The GIF panel shows the first 25 trending gifs; she scrolls to their end while the network is down, and the next page fails.
        thread.openGifSearch()
        val gifs = giphy.mRecyclerView
        app.waitFor { gifs.requestLayout(); gifs.adapter!!.itemCount == 25 }
        interactor.apiService = gifApi("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        gifs.scrollToPosition(24)
        app.waitFor { gifs.requestLayout(); giphy.mPlaceHolder.visibility == View.VISIBLE }
        // Back online, scrolling again asks for that page, and its gifs join the list.
        interactor.apiService = gifApi(BackendHostInterceptor.backendUrl()!!.toString())
        gifs.scrollBy(-10, 0)
        app.waitFor { gifs.requestLayout(); gifs.adapter!!.itemCount == 30 }
    }

    @Test
    fun giftFromTheThreadReachesTheOtherSide() {
        val rose = GiftRecord(1, "Rose", 10)
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state {
            likes.add(Like(app.owner.id, bob.id, 1)); likes.add(Like(bob.id, app.owner.id, 2))
            giftCategories.add(GiftCategoryRecord(10, "Love", listOf(rose, GiftRecord(2, "Heart", 30))))
            coins[app.owner.id] = 50
        }
        val thread = open(bob.id)
        val button = thread.findViewById<View>(R.id.gift)
        assertTrue(button.isShown)
        app.tap(button)
        app.waitFor { thread.supportFragmentManager.findFragmentByTag("gifts") != null }
        val sheet = thread.supportFragmentManager.findFragmentByTag("gifts") as ProfileGiftsFragment
        val vm = sheet.giftsViewModel
        app.waitFor { vm.allGifts.value?.size == 2 && sheet.balanceView.text == "50" }
        assertEquals("Gifts for Bob", sheet.requireView().findViewById<TextView>(R.id.nameUsersGift).text.toString())

        // A rose: paid at once on screen, sent to Bob from the thread when the combo time is over, and shown over the thread.
        sheet.selectPage(1)
        var found: Pair<RecyclerView, Int>? = null
        app.waitFor {
            found = sheet.childFragmentManager.fragments.filterIsInstance<GiftsToBuyFragment>().mapNotNull { it.view as? RecyclerView }
                .firstNotNullOfOrNull { list ->
                    (list.adapter as DelegateAdapter<*>).currentList.indexOfFirst { (it as? StreamGift)?.id == rose.id }.takeIf { it >= 0 }?.let { list to it }
                }
            found != null
        }
        app.tap(laidOut(found!!.first).findViewHolderForAdapterPosition(found!!.second)!!.itemView)
        app.waitFor { runBlocking { vm.selectedGift()?.id } == rose.id }
        app.tap(sheet.requireView().findViewById(R.id.bundleActionSend))
        app.waitFor { sheet.balanceView.text == "40" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        app.waitFor { TestBackend.state { sentGifts.isNotEmpty() } }
        TestBackend.state {
            assertEquals(listOf(listOf(app.owner.id, bob.id, "Rose", "thread")), sentGifts.map { listOf(it.from, it.to, it.gift.name, it.place) })
            assertEquals(40, coins[app.owner.id])
        }
        app.waitFor { (shadowOf(thread.application).latestPopupWindow as? ReceivedLottieGiftPopup)?.isShowing == true }
        // The thread lists it as her gift message, with its price.
        val list = thread.findViewById<RecyclerView>(R.id.recyclerView)
        app.waitFor { laidOut(list).children.any { list.getChildViewHolder(it) is RightThreadGiftsViewHolder } }
        assertEquals("10", list.children.first { list.getChildViewHolder(it) is RightThreadGiftsViewHolder }.findViewById<TextView>(R.id.threadGiftPrice).text.filter { it.isDigit() }.toString())
    }

    @Test
    fun cameraPhotoIsCroppedBeforeItIsSent() {
        val thread = open(TestBackend.newUser { name = "Bob"; gender = 1 }.id)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)

        thread.camera()
        val camera = shadowOf(thread).nextStartedActivityForResult
        val shot = File(thread.cacheDir, "shot.jpg").apply {
            outputStream().use { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(thread).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("path", shot.path))
        val crop = shadowOf(thread).nextStartedActivityForResult
        assertEquals(8000 to UCropActivity::class.java.name, crop.requestCode to crop.intent.component!!.className)
        // uCrop's own screen opens with the app's intent and loads the photo (its crop view shows once the bitmap is in).
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup()
        app.waitFor { cropScreen.get().findViewById<View>(com.yalantis.ucrop.R.id.ucrop).alpha == 1f }
        // Its crop cuts the pixels out of the loaded bitmap, which Robolectric's legacy bitmaps only imitate (their
        // createBitmap throws on the crop's bounds; native graphics has no Linux Arm build): the test saves a square
        // cut where the app asked and answers as UCropActivity's setResultUri does.
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(output.path!!).outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        cropScreen.get().setResult(Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
            .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 600).putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 600))
        cropScreen.get().finish()
        shadowOf(thread).receiveResult(crop.intent, shadowOf(cropScreen.get()).resultCode, shadowOf(cropScreen.get()).resultIntent)
        cropScreen.pause().stop().destroy()

        app.waitFor { TestBackend.state { messages.any { it.senderId == app.owner.id && it.type == 3 } } }
        val uploaded = TestBackend.state { photoFiles.getValue(messages.last().attach!!.get("id").asLong) }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, bounds)
        assertEquals(listOf(600, 600), listOf(bounds.outWidth, bounds.outHeight))

        // The attach sheet's video opens the app's video camera with its intent; its flash button steps the camera's flash.
        thread.videoCamera()
        val video = Robolectric.buildActivity(VideoCameraActivity::class.java, shadowOf(thread).nextStartedActivityForResult.intent).setup()
        assertTrue(listOf(R.id.btnSend, R.id.btnCancel).all { video.get().findViewById<TextView>(it).text.isNotEmpty() })
        // Its record row (info) holds the record dot and the recording's timer, each in a place of its own, on one line.
        val row = laidOut(video.get().mRecordInfo)
        assertTrue(video.get().run { listOf(mRecordIcon, mTextRecord).all { it.parent === row } && apart(row, R.id.icRecord, R.id.txtRecord) && mRecordIcon.top < mTextRecord.bottom && mTextRecord.top < mRecordIcon.bottom })
        // The record row shows only while it records: a volume key (the screen's shutter) starts recording and shows it, the record
        // button stops and hides it (the timer reposts itself at once, so the looper is not run while it records).
        assertFalse(video.get().mRecordInfo.isShown)
        video.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertTrue(video.get().isRecording && video.get().mRecordInfo.isShown)
        video.get().mTakePhoto.performClick()
        assertFalse(video.get().isRecording || video.get().mRecordInfo.isShown)
        // Laid out, the camera's preview takes the room its controls leave, and the record button has a place.
        laidOut(video.get().mCameraView.parent as View)
        assertTrue(video.get().mCameraView.height > 0 && video.get().mTakePhoto.height > 0)
        app.tap(video.get().mBtnFlash)
        assertEquals(Flash.ON to thread.getString(R.string.camera_flash_on), video.get().mCameraView.flash to video.get().findViewById<TextView>(R.id.flashStatus).text.toString())
        video.pause().stop().destroy()
    }
}
