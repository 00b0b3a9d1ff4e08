package com.peltaza.app.liveconnect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.core.view.allViews
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.R
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.liveconnect.remote.LiveConnectApi
import com.peltaza.app.liveconnect.ui.LiveConnectActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowChoreographer
import java.time.LocalDate

/**
 * From the finder's Live Connect button, through LiveConnectActivity as the app joins it (its
 * Application, Koin's liveConnectModule, the app's socket connection; video is the plain RTC
 * stand-in): someone is already searching; the user starts and the stand-in pairs them over the
 * socket. The Application starts after the stand-in (lazily), as a device's app starts with its
 * server up: the app builds its socket connection as it starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class LiveConnectTest {
    init {
        // As in a new process: no warmup (and its socket URL) kept in memory from an earlier test's start.
        WarmupProvider.cachedWarmup = null
        // Frames come as the main clock goes on (waitFor's steps), not at once: the screens' endless
        // animations would otherwise ask for frames forever whenever the looper is run to idle.
        ShadowChoreographer.setPaused(true)
    }

    // A full profile (a photo too), so no prompt is stacked over the tabs.
    private val app = SignedInApp { name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1)) }
    private val bob = TestBackend.newUser { name = "Bob"; gender = 1; photos.add(TestBackend.photo(2)) }

    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Closed as a user leaves them: the tabs' screen observes the app's navigation events as long as it lives.
        opened.reversed().forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        app.close()
    }

    private fun <T> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /** The activity [from] starts next, as Robolectric builds it. */
    private fun next(from: Activity): Activity {
        var intent: Intent? = null
        app.waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent!!.component!!.className) as Class<Activity>, intent!!)
    }

    private fun open(type: Class<out Activity>, intent: Intent): Activity =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** Bob searches (his app's request), then Ann starts the app, opens Live Connect from the finder and taps start. */
    private fun startSearching(): LiveConnectActivity {
        TestBackend.state { liveConnectQuestions.addAll(listOf(1 to "Cats or dogs?", 2 to "Beach or mountains?", 3 to "Tea or coffee?")) }
        val bobs = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(bob) }).create(LiveConnectApi::class.java)
        runBlocking { bobs.startLiveConnect().close() }
        // The splash loads the settings and her profile (the app's socket opens with her key), then the tabs.
        val main = next(open(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)))
        app.waitFor { app.owner.id in BackendStandIn.server!!.socket!!.onlineUsers() }
        app.waitFor { main.findViewById<View>(R.id.finderLiveConnectBtn)?.isShown == true }
        app.tap(main.findViewById(R.id.finderLiveConnectBtn))
        val activity = next(main) as LiveConnectActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        app.waitFor { find(activity.window.decorView, PulsingContinueButton::class.java)?.isShown == true }
        app.tap(find(activity.window.decorView, PulsingContinueButton::class.java)!!)
        return activity
    }

    private fun shown(activity: LiveConnectActivity) = texts(nodes(activity.window.decorView))

    /**
     * Her saved filter (non-binary people only) turns away the one person searching: the app offers to
     * drop it; dropped, she is paired with Bob and the game shows him and its first question.
     */
    @Test
    fun aSearchIsPairedWithSomeoneWaiting() {
        TestBackend.state { liveConnectGenders[app.owner.id] = listOf(3) }
        val activity = startSearching()
        val sheet = { activity.supportFragmentManager.findFragmentByTag("primeTimeErrorDialog") as? BottomSheetDialogWithBuilder }
        app.waitFor { sheet()?.view != null }
        assertTrue(TestBackend.state { liveConnectGames.isEmpty() })

        app.tap(sheet()!!.btnNegative)
        app.waitFor { "Bob" in shown(activity) }
        assertNull(TestBackend.state { liveConnectGenders[app.owner.id] })
        assertTrue(shown(activity).containsAll(listOf("You", "Question 1 of 3", "Next person")))
        assertEquals(3, activity.viewModel.gameStateHolder.questionsState.value!!.questions.size)
        assertEquals(bob.id, activity.viewModel.gameStateHolder.opponentUser!!.id)
        val game = TestBackend.state { liveConnectGames.values.single() }
        assertEquals(listOf(bob.id, app.owner.id), listOf(game.first, game.second))
        assertEquals(game.id, activity.viewModel.gameId.get())

        // A tap on Bob's avatar (above his name) opens the report sheet; "Offensive behaviour" reports him.
        val root = activity.window.decorView
        val name = nodes(root).first { "Bob" in texts(listOf(it)) }.boundsInRoot
        nodes(root).filter { OnClick in it.config && it.boundsInRoot.bottom <= name.top && name.center.x in it.boundsInRoot.left..it.boundsInRoot.right }
            .maxBy { it.boundsInRoot.bottom }.config[OnClick].action!!.invoke()
        var report: BaseReportDialogFragment? = null
        app.waitFor { report = activity.supportFragmentManager.findFragmentByTag("Report") as BaseReportDialogFragment?; (report?.uiBinder?.recycler?.adapter?.itemCount ?: 0) > 0 }
        val recycler = report!!.uiBinder.recycler!!
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        app.tap((0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> row.allViews.filterIsInstance<TextView>().any { it.text.toString() == "Offensive behaviour" } })
        app.waitFor { TestBackend.state { complaints.any { it.fromUserId == app.owner.id && it.userId == bob.id && it.typeId == 400 && it.placeId == 5 } } }
    }

    /**
     * The screen is made again (turned) while the filter sheet shows: the re-created sheet, whose texts and
     * actions stayed with the old screen, closes.
     */
    @Test
    fun theFilterSheetClosesWhenTheScreenIsTurned() {
        TestBackend.state { liveConnectGenders[app.owner.id] = listOf(3) }
        val activity = startSearching()
        fun sheet(of: LiveConnectActivity) = of.supportFragmentManager.findFragmentByTag("primeTimeErrorDialog")
        app.waitFor { sheet(activity)?.view != null }
        val state = Bundle()
        opened.removeAt(opened.lastIndex).pause().stop().saveInstanceState(state).destroy()
        val again = Robolectric.buildActivity(LiveConnectActivity::class.java, activity.intent).also { opened.add(it) }.setup(state).get()
        app.waitFor { sheet(again) == null }
    }
}
