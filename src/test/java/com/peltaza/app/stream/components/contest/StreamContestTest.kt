package com.peltaza.app.stream.components.contest

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamTestApp
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stream.components.contest.fragment.ContestCongratulationsFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.StreamContestRecord
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.ShadowAgoraEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * A viewer taps the contest icon of a stream, sees the contest with its rules and leaderboard (and
 * the full leaderboard), and joins it; the server's reward of a won contest is congratulated and collected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class StreamContestTest {
    private val app = StreamTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun showsTheContestAndJoinsIt() {
        val ava = app.newStreamer("Ava")
        val zoe = app.newStreamer("Zoe")
        app.state {
            streamContests[7] = StreamContestRecord(7, "Summer battle").apply {
                rules += listOf("Win versus battles", "Top three get rewards")
                rewards += Triple("First place", "100", "diamonds")
                wins[zoe.id] = 3
                wins[ava.id] = 5
                // Running for a day yet: a contest past its end reloads (ContestHeaderViewHolder's timer), and each
                // reload slides the join button in, which would take the place of See all's slide.
                endTs = now() + 86_400
            }
            streams[1] = StreamRecord(1, ava.id, "ava", now()).apply { contestId = 7 }
        }
        val screen = app.watch(1)
        val icon = screen.findViewById<View>(R.id.contest_mini_promo_icon)
        app.waitFor { icon.visibility == View.VISIBLE }
        app.tap(icon)

        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StreamsContestBottomSheet")?.view }
        val shown = {
            // Laid out as on a tall screen: every section at once, the leaderboard too.
            sheet()?.findViewById<RecyclerView>(R.id.contest_content_list)?.let { laidOut(it); texts(it) }.orEmpty()
        }
        app.waitFor { "Summer battle" in shown() && "Zoe" in shown() }
        assertTrue(shown().containsAll(listOf("Win versus battles", "Top three get rewards")))
        assertEquals(listOf("Ava", "Zoe"), shown().filter { it == "Ava" || it == "Zoe" })
        // Scrolled on a short screen down to the leaderboard and back, each rule and reward shows once.
        sheet()!!.findViewById<RecyclerView>(R.id.contest_content_list).run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 100)
            repeat(2) { repeat(40) { scrollBy(0, 50) }; repeat(40) { scrollBy(0, -50) } }
        }
        assertEquals(listOf("Win versus battles", "Top three get rewards", "First place"), shown().filter { it in listOf("Win versus battles", "Top three get rewards", "First place") })

        // See all stacks the full leaderboard (once the join button has slid away); its back returns to the contest.
        app.tap(sheet()!!.findViewById(R.id.leaderBoardSeeAll))
        val board = { (app.activity.supportFragmentManager.findFragmentByTag("StreamsContestBottomSheet") as? StreamsContestBottomSheet)
            ?.childFragmentManager?.findFragmentByTag("ContestLeaderBoardFragment")?.view }
        app.waitFor { board() != null }
        app.waitFor { board()!!.findViewById<RecyclerView>(R.id.contestLeaderBoardRecycler).adapter?.itemCount == 2 }
        assertTrue(board()!!.findViewById<ImageView>(R.id.btnBack).drawable != null)
        // On a 1080x1920 screen, the back button and the board each have their own place.
        assertTrue(Layouts.apart(Layouts.laidOut(board()!!), R.id.btnBack, R.id.contestLeaderBoardRecycler))
        app.tap(board()!!.findViewById(R.id.btnBack))
        app.waitFor { board() == null }

        app.tap(sheet()!!.findViewById(R.id.joinContest))
        app.waitFor { app.state { app.owner.id in streamContests.getValue(7).joined } && sheet() == null }

        // The server's reward of a won contest: the congratulation over the tabs, collected.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "contest", "featureId" to "diamonds", "count" to 3, "contestId" to 7, "message" to "You won"))
        val congratulation = { app.main.supportFragmentManager.fragments.filterIsInstance<ContestCongratulationsFragment>().firstOrNull()?.view }
        app.waitFor { congratulation()?.findViewById<TextView>(R.id.contest_congrat_center_win_count)?.text?.toString() == "3" }
        assertTrue(congratulation()!!.findViewById<ImageView>(R.id.contest_congrat_close).drawable != null)
        // On a 1080x1920 screen, the won count and close each have their own place.
        assertTrue(Layouts.apart(Layouts.laidOut(congratulation()!!), R.id.contest_congrat_center_win_count, R.id.contest_congrat_close))
        app.tap(congratulation()!!.findViewById(R.id.contest_congrat_close))
        app.waitFor { congratulation() == null && app.state { app.owner.id in streamContests.getValue(7).collected } }
    }

    private fun laidOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
