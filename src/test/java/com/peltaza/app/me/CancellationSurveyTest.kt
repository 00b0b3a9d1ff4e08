package com.peltaza.app.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyActivity
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationDiscountFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationEditorFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationReasonFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * From the app's start: the owner's premium is over and the server's prompt asks why, so the tabs open
 * CancellationSurveyActivity: the server's reasons are listed, a reason with its own reasons opens them in a step whose
 * Back returns to the first, "other" opens the text step, a too short text cannot
 * be sent, a longer one reaches the server and the survey closes. "Too expensive" offers a discount: its close and its
 * continue (which buys the offer) are tracked with the offer's keys.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class CancellationSurveyTest {
    // Premium had, and over since yesterday.
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com"; vipTo = System.currentTimeMillis() / 1000 - 86_400 }
    /**
     * Shortcut used for taps, waits and the owner's id.
     */
    private val app = started.app
    /**
     * tearDown closes only the survey set last; each earlier one is closed where the test replaces
     * it or inside the block that built it.
     */
    private var survey: ActivityController<CancellationSurveyActivity>? = null

    @After
    fun tearDown() { survey?.pause()?.stop()?.destroy(); started.close() }

    /**
     * Builds one answer of a question tree as the server sends it. In these tests act decides what
     * a tap leads to: select opens a nested step, input the text editor, discount the offer.
     * additional carries that step's or offer's content.
     */
    private fun option(id: Int, value: String, act: String, additional: Map<String, Any?>?) =
        mapOf("optId" to id, "value" to value, "emoji" to "", "act" to act, "additional" to additional)

    @Test
    fun aReasonInOwnWordsReachesTheServer() {
        // Reused as the content of options 2 to 5; only its header is filled, subheader and sku
        // stay empty.
        val step = mapOf("header" to "Tell us more", "subheader" to "", "sku" to "")
        // The offer behind Too expensive; this test never taps that row.
        val offer = mapOf("header" to "Stay for less", "subheader" to "50% off", "sku" to "premium_offer", "price" to "4.99")
        TestBackend.state {
            // Four top options make the first step's list hold 4 items. Option 4 nests one more
            // option, which is what opens the second CancellationReasonFragment the test waits
            // for.
            cancelQuestions = mapOf("header" to "Why do you cancel?", "subheader" to "Help us improve", "act" to "select",
                "options" to listOf(option(1, "Too expensive", "discount", offer), option(2, "I met someone", "close", step),
                    option(3, "Something else", "input", step),
                    option(4, "Other reasons", "select", step + ("options" to listOf(option(5, "Too many ads", "close", step))))))
        }
        // The tabs open the survey the owner's prompt asks for.
        val main = started.startMain()
        var opened: Intent? = null
        // generateSequence drains every intent main has started until the survey's shows up.
        // Intents skipped on the way are consumed, and the wait retries while none matches.
        app.waitFor { opened = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == CancellationSurveyActivity::class.java.name }; opened != null }
        // Recreated from its saved state (the phone turned), the survey shows its first step once, not a second one over it.
        val saved = Bundle()
        // This survey only produces the saved Bundle; it is destroyed at once and never kept in
        // survey.
        Robolectric.buildActivity(CancellationSurveyActivity::class.java, opened).setup().pause().saveInstanceState(saved).stop().destroy()
        // setup(saved) brings back the saved fragments, so the count of exactly one reason step
        // below catches a first step added again on top of the restored one.
        Robolectric.buildActivity(CancellationSurveyActivity::class.java, opened).setup(saved).run {
            app.waitFor { get().findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 4 }
            assertEquals(1, get().supportFragmentManager.fragments.filterIsInstance<CancellationReasonFragment>().size)
            pause().stop().destroy()
        }
        // A third survey, built from the same intent without saved state, carries the rest of the
        // test.
        val activity = Robolectric.buildActivity(CancellationSurveyActivity::class.java, opened).setup().also { survey = it }.get()
        val list = { activity.findViewById<RecyclerView>(R.id.recycler) }
        app.waitFor { list()?.adapter?.itemCount == 4 }
        assertEquals("Why do you cancel?", activity.findViewById<TextView>(R.id.header).text.toString())
        // On a phone's screen the step's words and buttons show under its list.
        (list().parent as View).run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(listOf(R.id.recycler, R.id.header, R.id.btnSkip).all { activity.findViewById<View>(it).height > 0 })
        assertTrue(activity.findViewById<TextView>(R.id.btnSkip).text.isNotEmpty() && listOf(R.id.btnBack, R.id.ic_menu).all { activity.findViewById<android.widget.ImageView>(it).drawable != null })
        // "Other reasons" opens its own step; its Back returns to the first step, the survey still open.
        fun steps() = activity.supportFragmentManager.fragments.filterIsInstance<CancellationReasonFragment>()
        // Row 3 is Other reasons (act select); the wait lets the adapter bind that row before it
        // is tapped.
        app.waitFor { list().findViewHolderForAdapterPosition(3) != null }
        app.tap(list().findViewHolderForAdapterPosition(3)!!.itemView)
        // The nested step's view must exist too, since its btnBack is looked up next.
        app.waitFor { steps().size == 2 && steps()[1].view != null }
        app.tap(steps()[1].requireView().findViewById(R.id.btnBack))
        app.waitFor { steps().size == 1 }
        assertFalse(activity.isFinishing)
        // Row 2 is Something else, whose act input opens the text editor fragment.
        app.waitFor { list().findViewHolderForAdapterPosition(2) != null }
        app.tap(list().findViewHolderForAdapterPosition(2)!!.itemView)
        app.waitFor { activity.supportFragmentManager.findFragmentByTag("CancellationEditorFragment")?.view != null }
        val editor = activity.supportFragmentManager.findFragmentByTag("CancellationEditorFragment") as CancellationEditorFragment
        val done = editor.requireView().findViewById<android.view.View>(R.id.btnNext)
        editor.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(editor.requireView().findViewById<View>(R.id.ic_menu).height > 0)
        assertTrue(editor.requireView().findViewById<TextView>(R.id.btnNext).text.isNotEmpty() && editor.requireView().findViewById<android.widget.ImageView>(R.id.ic_menu).drawable != null)

        // Eight characters, which the check below finds too short to send. Together with the
        // 29-character text that follows, this puts the required length somewhere between those
        // two numbers.
        editor.mInput.setText("Too dear")
        // showDialog is called directly; the latest dialog recorded must be a MaterialDialog that
        // is showing.
        assertTrue(editor.run { showDialog(); ShadowDialog.getLatestDialog() is MaterialDialog && ShadowDialog.getLatestDialog().isShowing })
        assertFalse(done.isEnabled)
        editor.mInput.setText("I found the app too expensive")
        assertTrue(done.isEnabled)
        app.tap(done)
        assertTrue(activity.isFinishing)
        app.waitFor { TestBackend.state { cancelFeedback.isNotEmpty() } }
        // Exactly one entry, pairing the owner's id with the full text, so the reason is sent once
        // and unchanged.
        assertEquals(listOf(app.owner.id to "I found the app too expensive"), TestBackend.state { cancelFeedback.toList() })
    }

    @Test
    fun theDiscountsCloseAndContinueAreTracked() {
        // Unlike the first test's offer, this one names the tracking keys for its close and
        // continue; tracked looks for events with exactly these actions.
        val offer = mapOf("header" to "Stay for less", "subheader" to "50% off", "sku" to "premium_offer", "price" to "4.99",
            "trackOnClickClose" to mapOf("key" to "click_cancelDiscount_close"), "trackOnClickContinue" to mapOf("key" to "click_cancelDiscount_continue"))
        TestBackend.state {
            cancelQuestions = mapOf("header" to "Why do you cancel?", "subheader" to "Help us improve", "act" to "select",
                "options" to listOf(option(1, "Too expensive", "discount", offer)))
        }
        val main = started.startMain()
        var opened: Intent? = null
        // Runs once; every survey built below reuses this one intent.
        app.waitFor { opened = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == CancellationSurveyActivity::class.java.name }; opened != null }
        fun tracked(action: String) = app.waitFor { TestBackend.state { events.any { it.action == action && it.userId == app.owner.id } } }
        // The survey as the tabs open it, "Too expensive" tapped: the offer.
        fun discount(): CancellationDiscountFragment {
            // Each call builds a new survey and overwrites survey, so the previous one has to be
            // closed before the next call.
            val activity = Robolectric.buildActivity(CancellationSurveyActivity::class.java, opened).setup().also { survey = it }.get()
            val list = activity.findViewById<RecyclerView>(R.id.recycler)
            // Row 0 is the only option, Too expensive, whose act discount opens
            // CancellationDiscountFragment.
            app.waitFor { list.findViewHolderForAdapterPosition(0) != null }
            app.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
            app.waitFor { activity.supportFragmentManager.fragments.any { it is CancellationDiscountFragment && it.view != null } }
            // single() also fails if more than one discount fragment is present.
            return activity.supportFragmentManager.fragments.filterIsInstance<CancellationDiscountFragment>().single()
        }

        // Close: tracked, the survey closes.
        val closed = discount()
        // Laid out at phone size so the cancel, terms and trial heights checked next are real.
        closed.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(listOf(R.id.btnCancel, R.id.terms, R.id.btnTrial).all { closed.requireView().findViewById<View>(it).height > 0 })
        assertTrue(listOf(R.id.btnCancel, R.id.terms, R.id.btnTrial).all { closed.requireView().findViewById<TextView>(it).text.isNotEmpty() } && closed.requireView().findViewById<android.widget.ImageView>(R.id.ic_menu).drawable != null)
        // ic_menu is the offer's close. Finishing is checked right after the tap, while its
        // tracking event is awaited afterwards.
        app.tap(closed.requireView().findViewById(R.id.ic_menu))
        assertTrue(closed.requireActivity().isFinishing)
        tracked("click_cancelDiscount_close")
        // Closed here because discount() is about to replace survey, and tearDown only closes the
        // last one.
        survey!!.pause().stop().destroy()

        // Opened again, Continue: tracked, and the offer is bought (unpaid here, so the survey closes).
        val kept = discount()
        app.tap(kept.requireView().findViewById(R.id.btnTrial))
        tracked("click_cancelDiscount_continue")
        // Continue has to lead to this failure event as well as to its own click event; each wait
        // looks for its own event, so their order does not matter.
        tracked("bought_subscription_cancelReason_failed")
    }
}
