/*
 * Starts the main activity, opens the profile editor and finds rows in its RecyclerView by item
 * type or by key. It reads the values shown, then measures single rows at a fixed width to check
 * how their views are placed. Last, it renames the owner through the editor's dialog and the
 * preview button, and checks the backend's stored name. Rows are scrolled to and then waited on,
 * since a position off screen has no bound view holder.
 */
package com.peltaza.app.editprofile

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAddAnswerButton
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileAnswer
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoHeader
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.ProfileQuestion
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/** From the app's start: the Me tab's avatar opens the profile editor, which lists the owner's details; a blank name is refused by the server, a valid one is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class EditProfileInfoTest {
    /**
     * The "about" field seeds the editor's about row with "Hiking".
     */
    private val started = StartedApp { name = "Ann"; gender = 2; fields["about"] = "Hiking" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun profileInfoIsListedAndTheNameIsSaved() {
        // One question with the owner's answer "Jaws" gives the editor an answer row to lay out.
        TestBackend.state { profileQuestions += ProfileQuestion(1, "🎬", "My favourite film", "A film"); profileAnswers[app.owner.id] = linkedMapOf(1L to "Jaws") }
        val activity = started.startMain()
        val editor = started.editProfile(activity)
        fun list() = editor.requireView().findViewById<RecyclerView>(R.id.user_info_recycler)
        fun rowOf(match: (Any?) -> Boolean): View {
            // The position comes from the ListAdapter's currentList, so it is the same index the
            // RecyclerView uses for adapter positions.
            val position = (list().adapter as ListAdapter<*, *>).currentList.indexOfFirst(match)
            list().scrollToPosition(position)
            // Scrolling only asks for a layout, so the holder is waited on until it is bound.
            app.waitFor { list().findViewHolderForAdapterPosition(position) != null }
            return list().findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Text rows are matched by their key's key string, for example "name" or "about".
        fun row(key: String) = rowOf { (it as? EditProfileInfoText)?.key?.key == key }
        fun shown(key: String) = row(key).findViewById<TextView>(R.id.value).text.toString()
        /** Renames in the editor's dialog, then taps the preview, which sends what was edited. */
        fun rename(name: String) {
            app.tap(row("name"))
            // Tapping the name row opens the latest dialog, which is cast to MaterialDialog to
            // reach its input field and buttons.
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.inputEditText!!.setText(name)
            app.tap(dialog.getActionButton(DialogAction.POSITIVE))
            app.tap(editor.requireView().findViewById(R.id.preview))
            // The preview pushes ProfileFragment, and waiting until it is on top marks the edit as
            // sent.
            app.waitFor { activity.supportFragmentManager.fragments.last() is ProfileFragment }
        }
        // The wait covers both the editor's view and a non-empty list.
        app.waitFor { editor.view != null && (list().adapter as ListAdapter<*, *>).currentList.isNotEmpty() }
        assertEquals("Ann", shown("name"))
        assertEquals("Hiking", shown("about"))
        // Each kind of row has its own views (the header, value and add-answer rows were the answer row's layout), laid out at 1080 wide.
        fun laidOut(row: View) = row.apply { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(0, UNSPECIFIED)); layout(0, 0, 1080, measuredHeight) }
        // Measuring with an exact width and an unspecified height gives the row its natural
        // height; it is then laid out at that size. The name row must show its value below its key
        // and have no add-answer button.
        laidOut(row("name")).run { assertTrue(findViewById<View>(R.id.value).top >= findViewById<View>(R.id.key).bottom && findViewById<View>(R.id.button_add_answer) == null) }
        // The header row's title must take up real height.
        laidOut(rowOf { it is EditProfileInfoHeader }).run { assertTrue(findViewById<View>(R.id.title).height > 0 && findViewById<View>(R.id.button_add_answer) == null) }
        // The add-answer item is found by identity, as a single instance, and its row must have no
        // title view.
        assertNull(rowOf { it === EditProfileAddAnswerButton }.findViewById<View>(R.id.title))
        // Answer rows are waited on separately, since they may arrive after the rest of the list.
        app.waitFor { (list().adapter as ListAdapter<*, *>).currentList.any { it is EditProfileAnswer } }
        laidOut(rowOf { it is EditProfileAnswer }).run { assertTrue(findViewById<View>(R.id.text_answer_response).top >= findViewById<View>(R.id.text_answer_question).bottom) }

        // A blank name is refused by the server and nothing changes there.
        rename(" ")
        // Back leaves the preview and returns to the editor, so the next rename can find the name
        // row again. The name is then read straight away and must still be "Ann".
        activity.onBackPressed()
        assertEquals("Ann", TestBackend.state { app.owner.name })
        rename("Kate")
        // The valid name is saved asynchronously, so the stored name is polled until it reads
        // "Kate".
        app.waitFor { TestBackend.state { app.owner.name } == "Kate" }
    }
}
