package com.peltaza.app.testing

import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.shadows.ShadowChoreographer

/**
 * Compose keeps its main-thread dispatcher (AndroidUiDispatcher.Main), and the snapshot write observer
 * and collector that GlobalSnapshotManager runs on it, for the whole process, while Robolectric empties
 * the main looper between tests:
 * - a dispatch an earlier test left queued is dropped, but the dispatcher still holds it as scheduled,
 *   so it never posts again and no screen of a later test recomposes;
 * - the windows of an earlier test are never destroyed: their recomposers would run on (an animation
 *   asks for frames forever);
 * - the earlier test's write observer stays registered beside the new one, and a state written outside
 *   composition (a click's StateFlow value shown through collectAsState) then reached no collector that
 *   runs: the screen changed only at its next frame.
 * [reset] gives each test what a new process has: nothing queued or scheduled, no recomposer running,
 * no write observer, GlobalSnapshotManager to start with the next composition.
 */
object ComposeMain {
    fun reset() {
        val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }
        if (!(main.get(null) as Lazy<*>).isInitialized()) return
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        synchronized(field("lock").get(dispatcher)) {
            (field("toRunTrampolined").get(dispatcher) as MutableCollection<*>).clear()
            (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
        }
        // After the reset above, so that their ending is dispatched again.
        for (info in Recomposer.runningRecomposers.value) {
            (info.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(info) as Recomposer).cancel()
        }
        // Its collector waited on the dropped queue: the next composition starts a new one, and the
        // write observer it gave the snapshots goes with it.
        (Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField("globalWriteObservers")
            .apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        (Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager").getDeclaredField("started")
            .apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    }

    /**
     * A Compose screen with an endless animation (a spinner, a placeholder's shimmer) asks for a frame at
     * every vsync, and Robolectric's Choreographer, unless paused, schedules each vsync at once (moving the
     * clock on itself): running the main looper, even for a given time, then never ends. From here frames
     * come only as the main clock goes on (waitFor's steps), as on a device's display. Robolectric unpauses
     * it after each test.
     */
    fun framesByClock() = ShadowChoreographer.setPaused(true)
}
