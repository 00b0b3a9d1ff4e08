package com.peltaza.app.stories

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.peltaza.app.R
import com.peltaza.app.data.service.UploadVideoService
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * From the app's start: the profile completion checklist (the app's link) offers the video
 * story, whose button stacks the recorder (RecordLiveCoverFragment; the camera is a device, so the clip
 * comes from the gallery pick, as a file the test gives): the clip is previewed, "use" hands it to
 * UploadVideoService, which sends it with its caption to the upload host, and the refreshed owner
 * holds the cover, waiting for moderation; a clip the device cannot read is refused before any preview.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class RecordLiveCoverTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun aClipIsPreviewedAndUploadedAsTheCover() {
        val context = RuntimeEnvironment.getApplication()
        TestBackend.state { videoStorySectionOffered = true }
        val activity = started.startMain()
        started.openLink("userProfileCompletion")
        val checklist = started.stacked<ProfileCompletionChecklistFragment>(activity)
        // Its sections' views are tagged by their kind: 4 the video story.
        app.waitFor { checklist.view?.findViewWithTag<View>(4) != null }
        app.tap(checklist.requireView().findViewWithTag<View>(4).findViewById(R.id.btnComplete))
        val recorder = started.stacked<RecordLiveCoverFragment>(activity)
        app.waitFor { recorder.view != null }
        val view = recorder.requireView()
        // No camera permission here: the prompt's button, black words on the dimmed cover, is a white one.
        fun grant() = ArrayList<View>().also { view.findViewsWithText(it, context.getString(R.string.stories_record_permission_btn), View.FIND_VIEWS_WITH_TEXT) }
            .filterIsInstance<Button>().firstOrNull()
        app.waitFor { grant() != null }
        assertEquals(Color.WHITE, (grant()!!.background.current as GradientDrawable).color!!.defaultColor)
        assertTrue(view.findViewById<ImageView>(R.id.btnSendStoryTxt).drawable != null)
        fun pick(clip: File) {
            app.tap(view.findViewById(R.id.btnGallery))
            val gallery = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
            // The gallery's answer, handed to the recorder under the request code it asked with.
            recorder.onActivityResult(1008, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
            app.waitFor { true }
        }

        // A clip the device cannot read: no preview.
        val broken = File(context.cacheDir, "broken.mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(context, Uri.parse(broken.path)),
            IllegalArgumentException("not a video"))
        pick(broken)
        assertEquals(View.GONE, view.findViewById<View>(R.id.completeBolck).visibility)

        // A clip longer than the recorder's 15 s: refused, no preview.
        val long = File(context.cacheDir, "long.mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(long.path)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        pick(long)
        assertEquals(View.GONE, view.findViewById<View>(R.id.completeBolck).visibility)

        // A space in the clip's name: the gallery's file: link gives its path decoded, which the service uploads as it is.
        val clip = File(context.cacheDir, "cover clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(clip.path)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "9000")
        pick(clip)
        app.waitFor { view.findViewById<View>(R.id.completeBolck).visibility == View.VISIBLE }
        view.findViewById<android.widget.EditText>(R.id.inputStoryTxt).setText("Sunday hike")
        // The caption's words read on the recorder's black.
        assertTrue(ColorUtils.calculateContrast(view.findViewById<android.widget.EditText>(R.id.inputStoryTxt).currentTextColor, (view.background as ColorDrawable).color) >= 3.0)
        app.tap(view.findViewById(R.id.btnUpload))

        // The service the recorder starts (after any the app's start has started).
        var upload: Intent? = null
        app.waitFor { upload = shadowOf(context).nextStartedService; upload?.component?.className == UploadVideoService::class.java.name }
        Robolectric.buildService(UploadVideoService::class.java, upload).create().startCommand(0, 1)
        app.waitFor { TestBackend.state { liveCovers.isNotEmpty() } }
        val cover = TestBackend.state { liveCovers.single() }
        assertEquals(listOf(app.owner.id, 4096L, "Sunday hike"), listOf(cover.userId, cover.size.toLong(), cover.caption))
        val owner = GlobalContext.get().get<OwnerUserRepository>()
        app.waitFor { runBlocking { owner.loadOwnerUser()?.liveCoverEntity } != null }
        assertEquals(1, runBlocking { owner.loadOwnerUser()!!.liveCoverEntity!!.moderation })
    }
}
