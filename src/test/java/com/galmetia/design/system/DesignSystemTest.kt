/*
 * Renders the design system's text input, button, alert dialog and tooltip in a Robolectric
 * activity under AppTheme, then checks them through their semantics nodes. Each test calls
 * setContent, idles the main looper so composition runs, then reads the nodes from the activity's
 * decor view or from the latest dialog's window. Clicks go through a local helper that idles after
 * each tap, so every assertion sees the recomposed screen. Plain Compose state variables captured
 * by the lambdas carry the answers back to the test.
 */
package com.galmetia.design.system

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.dialog.AppAlertDialog
import com.galmetia.design.system.input.TextInput
import com.galmetia.design.system.tooltip.Tooltip
import com.galmetia.design.system.tooltip.TooltipSize
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.ComposeMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The design system's button, input and dialog shown in an activity under AppTheme, read from the semantics tree. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DesignSystemTest {

    /**
     * Runs before each test so that no test sees ComposeMain state left by an earlier one.
     */
    @Before
    fun setUp() = ComposeMain.reset()

    @Test
    fun buttonInputAndDialogShowAndAnswerUnderAppTheme() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Compose state rather than plain vars, so a write from a callback triggers recomposition;
        // the test later reads confirmed directly.
        var name by mutableStateOf("")
        var confirmed by mutableStateOf(false)
        var dialogShown by mutableStateOf(false)
        activity.setContent {
            AppTheme(isDark = false) {
                Column {
                    // With name empty, isError is true and the hint is set, so "Enter your name"
                    // is among the first screen's texts.
                    TextInput(
                        inputValue = name,
                        label = "Name",
                        isError = name.isEmpty(),
                        hint = if (name.isEmpty()) "Enter your name" else null,
                        onValueChange = { name = it },
                    )
                    AppButton(text = "Send", style = AppButtonsDefaults.primary(), onClick = { dialogShown = true })
                    // The dialog is composed only while dialogShown is true, so it appears after
                    // the Send click and leaves once onConfirm clears the flag.
                    if (dialogShown) {
                        AppAlertDialog(
                            title = "Send it?",
                            text = "Your name goes to the server.",
                            confirmBtn = "Yes",
                            dismissBtn = "No",
                            onConfirm = { confirmed = true; dialogShown = false },
                        )
                    }
                }
            }
        }
        // Without idling, the composition has not run and the tree would hold no texts.
        idle()

        val screen = nodes(activity.window.decorView)
        assertTrue(texts(screen).containsAll(listOf("Name", "Enter your name", "Send")))

        click(screen, "Send")
        // The alert dialog lives in its own window, so its nodes come from that dialog's decor
        // view, not the activity's.
        val dialog = nodes(ShadowDialog.getLatestDialog().window!!.decorView)
        // The order follows the dialog's tree: title, text, then the dismiss button before the
        // confirm button.
        assertEquals(listOf("Send it?", "Your name goes to the server.", "No", "Yes"), texts(dialog))

        click(dialog, "Yes")
        assertTrue(confirmed)
        // onConfirm set dialogShown to false, so recomposition dropped the dialog and its window
        // is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun topStartTooltipTipIsInsetFromTheCorner() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme(isDark = false) {
                // The padding and the other sizes are zeroed, so the tip's offset from the left
                // edge comes only from its own placement.
                Tooltip(
                    text = "Tap to send",
                    tooltipSize = TooltipSize(TextStyle.Default, TextStyle.Default, PaddingValues(0.dp), 0.dp, 0.dp, 0.dp),
                    tooltipTheme = LocalGlobalTheme.current.tooltipTheme.primary,
                    tooltipAlignment = Alignment.TopStart,
                )
            }
        }
        idle()

        // The tip points up from the bubble's top edge, 8dp in from its start.
        val tip = nodes(activity.window.decorView).single { SemanticsProperties.ContentDescription in it.config }
        // The expected value is 8dp converted to pixels, within half a pixel; at a density of 2.0
        // that is 16px.
        assertEquals(8 * activity.resources.displayMetrics.density, tip.boundsInRoot.left, 0.5f)
    }

    /**
     * Advances the paused main looper's clock by 500ms, running every task and frame due in that
     * time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))



    private fun click(nodes: List<SemanticsNode>, text: String) {
        ComposeNodes.click(nodes, text)
        // Lets the click's state change recompose before the caller reads the tree again.
        idle()
    }
}
