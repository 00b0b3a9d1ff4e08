package com.peltaza.app.editprofile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/** Job #27 from the app's start: the Me tab's avatar opens the profile editor, which lists the owner's details; a blank name is refused by the server, a valid one is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class EditProfileInfoTest {
    private val started = StartedApp { name = "Ann"; gender = 2; fields["about"] = "Hiking" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun profileInfoIsListedAndTheNameIsSaved() {
        val activity = started.startMain()
        val editor = started.editProfile(activity)
        fun list() = editor.requireView().findViewById<RecyclerView>(R.id.user_info_recycler)
        fun row(key: String): View {
            val position = (list().adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as? EditProfileInfoText)?.key?.key == key }
            list().scrollToPosition(position)
            app.waitFor { list().findViewHolderForAdapterPosition(position) != null }
            return list().findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun shown(key: String) = row(key).findViewById<TextView>(R.id.value).text.toString()
        /** Renames in the editor's dialog, then taps the preview, which sends what was edited. */
        fun rename(name: String) {
            app.tap(row("name"))
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.inputEditText!!.setText(name)
            app.tap(dialog.getActionButton(DialogAction.POSITIVE))
            app.tap(editor.requireView().findViewById(R.id.preview))
            app.waitFor { activity.supportFragmentManager.fragments.last() is ProfileFragment }
        }
        app.waitFor { editor.view != null && (list().adapter as ListAdapter<*, *>).currentList.isNotEmpty() }
        assertEquals("Ann", shown("name"))
        assertEquals("Hiking", shown("about"))

        // A blank name is refused by the server and nothing changes there.
        rename(" ")
        activity.onBackPressed()
        assertEquals("Ann", TestBackend.state { app.owner.name })
        rename("Kate")
        app.waitFor { TestBackend.state { app.owner.name } == "Kate" }
    }
}
