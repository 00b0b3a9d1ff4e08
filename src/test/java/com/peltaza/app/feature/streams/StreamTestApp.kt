package com.peltaza.app.feature.streams

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The stream screens as the app runs them (tests name AppDelegateImpl and ShadowAgoraEngine in
 * @Config, and @LazyApplication(LazyLoad.ON)): the app started with the owner signed in against the
 * backend stand-in ([StartedApp]), camera and microphone allowed, and LiveStreamActivity opened as the
 * video tab's live page opens it (the server's funnel without the feed tab): a tap on a stream
 * (joinToStream) or on go live (startNewStream).
 */
class StreamTestApp(init: UserRecord.() -> Unit = { name = "Owner"; gender = 1 }) {
    private val started = StartedApp(init)
    private val signedIn = started.app
    val owner: UserRecord = signedIn.owner
    private var controller: ActivityController<LiveStreamActivity>? = null
    /** The tabs the stream was opened from. */
    lateinit var main: MainActivity
    val activity: LiveStreamActivity get() = controller!!.get()

    init {
        TestBackend.state { feedTabOffered = false }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** The owner's profile (coins too) and the settings (streams' too), as the splash loads them. */
    fun loadOwner() = runBlocking {
        GlobalContext.get().get<OwnerUserRepository>().updateUser()
        GlobalContext.get().get<CommonSettingsRepository>().refreshAllNeededSettings()
    }

    /** From the app's start: the live page's stream [streamId] tapped, or without one its go live (the button over a list, else the empty page's). */
    fun open(streamId: Long? = null): LiveStreamActivity {
        main = started.startMain()
        val page = started.liveTab(main)
        val position = page.streamListAdapter.currentList.indexOfFirst {
            if (streamId == null) it is AdapterItem.Empty else it is AdapterItem.Stream && it.streamInfo.id == streamId
        }
        val row = { page.requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(position)?.itemView }
        if (position >= 0) waitFor { row() != null }
        tap(if (streamId != null) row()!! else if (position >= 0) row()!!.findViewById<View>(R.id.btnLive) else page.requireView().findViewById<View>(R.id.videoFab))
        var stream: Intent? = null
        waitFor { stream = shadowOf(main).nextStartedActivity; stream?.component?.className == LiveStreamActivity::class.java.name }
        controller = Robolectric.buildActivity(LiveStreamActivity::class.java, stream).setup()
        return activity
    }

    /** Opens the stream as a tap in the videos tab does; answers the viewer screen once it shows the stream. */
    fun watch(streamId: Long): View {
        open(streamId)
        waitFor { fragment<StreamViewerFragment>()?.view != null && activity.viewModel.streamInfoLiveData.value != null }
        return fragment<StreamViewerFragment>()!!.requireView()
    }

    /** Goes live from the go-live button: the preparation's start, then the host screen of the stream made on the server. */
    fun goLive(): View {
        open()
        val preparation = { fragment<StreamHostFragment>()?.childFragmentManager?.findFragmentByTag("Preparation")?.view }
        waitFor { preparation() != null }
        tap(preparation()!!.findViewById<View>(R.id.streamPrepareStart))
        waitFor { preparation() == null && activity.viewModel.streamInfoLiveData.value != null }
        return fragment<StreamHostFragment>()!!.requireView()
    }

    inline fun <reified F : Fragment> fragment(): F? = activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()

    fun close() {
        try { controller?.pause()?.stop()?.destroy() } finally { started.close() }
    }

    fun waitFor(done: () -> Boolean) = signedIn.waitFor(done)
    fun tap(view: View) = signedIn.tap(view)
    fun <T> state(read: BackendState.() -> T): T = TestBackend.state(read)

    /** A streamer added to the stand-in's state, with a photo. */
    fun newStreamer(name: String): UserRecord = TestBackend.newUser { this.name = name; gender = 2; photos.add(TestBackend.photo(id)) }
}
