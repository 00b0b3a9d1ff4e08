package com.peltaza.app.stories

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.service.UploadVideoService
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Job #36 on the recorder the app stacks (RecordLiveCoverFragment; the camera is a device, so the clip
 * comes from the gallery pick, as a file the test gives): the clip is previewed, "use" hands it to
 * UploadVideoService, which sends it with its caption to the upload host, and the refreshed owner
 * holds the cover, waiting for moderation; a clip the device cannot read is refused before any preview.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class RecordLiveCoverTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()


    @Test
    fun aClipIsPreviewedAndUploadedAsTheCover() {
        val context = RuntimeEnvironment.getApplication()
        // The start's warmup (upload host and key) and funnel (the recorder's settings), as the app keeps them.
        WarmupProvider.cachedWarmup = GlobalContext.get().get<ApiService>().getWarmup().execute().body()!!
        runBlocking { GlobalContext.get().get<CommonSettingsRepository>().refreshFunnels() }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val recorder = RecordLiveCoverFragment.newInstance("test", null)
        activity.stackFragment(recorder)
        app.waitFor { recorder.view != null }
        val view = recorder.requireView()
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

        val clip = File(context.cacheDir, "cover.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(clip.path)),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "9000")
        pick(clip)
        app.waitFor { view.findViewById<View>(R.id.completeBolck).visibility == View.VISIBLE }
        view.findViewById<android.widget.EditText>(R.id.inputStoryTxt).setText("Sunday hike")
        app.tap(view.findViewById(R.id.btnUpload))

        val upload = shadowOf(context).nextStartedService
        assertEquals(UploadVideoService::class.java.name, upload.component!!.className)
        Robolectric.buildService(UploadVideoService::class.java, upload).create().startCommand(0, 1)
        app.waitFor { TestBackend.state { liveCovers.isNotEmpty() } }
        val cover = TestBackend.state { liveCovers.single() }
        assertEquals(listOf(app.owner.id, 4096L, "Sunday hike"), listOf(cover.userId, cover.size.toLong(), cover.caption))
        val owner = GlobalContext.get().get<OwnerUserRepository>()
        app.waitFor { runBlocking { owner.loadOwnerUser()?.liveCoverEntity } != null }
        assertEquals(1, runBlocking { owner.loadOwnerUser()!!.liveCoverEntity!!.moderation })
    }
}
