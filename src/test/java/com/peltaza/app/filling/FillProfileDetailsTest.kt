package com.peltaza.app.filling

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.R
import com.peltaza.app.filling.ui.fragment.FillingHeightFragment
import com.peltaza.app.filling.ui.fragment.FillingListFragment
import com.peltaza.app.filling.ui.fragment.FillingMultiInputFragment
import com.peltaza.app.filling.ui.fragment.FillingResultFragment
import com.peltaza.app.filling.ui.fragment.FillingStringFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job #9: fill profile details (height, lists, text, education) and send them to the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FillProfileDetailsTest {

    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun fillsEverySectionAndSavesThem() {
        // As the main screen opens it (Router.openFillingActivity).
        val intent = Intent(RuntimeEnvironment.getApplication(), FillingActivity::class.java)
            .putExtra("extras.page_view", "pageview_me").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val controller = Robolectric.buildActivity(FillingActivity::class.java, intent).setup()
        val activity = controller.get()
        fun page() = activity.supportFragmentManager.fragments.lastOrNull { it.isResumed }
        fun <T : View> view(id: Int): T = page()!!.requireView().findViewById(id)
        fun type(field: EditText, text: String) {
            field.setText(text)
            app.waitFor { true }
        }
        fun row(position: Int) {
            app.waitFor { view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position) != null }
            app.tap(view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position)!!.itemView)
        }
        fun next() {
            val before = page()
            app.tap(activity.findViewById(R.id.filling_next))
            app.waitFor { page() !== before }
        }

        app.waitFor { page() is FillingHeightFragment }
        val centimetres = view<TextInputLayout>(R.id.filling_height_in_cm)
        // 1800 cm is no height: the field says so and the step cannot go on.
        type(centimetres.editText!!, "1800")
        assertEquals(activity.getString(R.string.filling_height_error), centimetres.error)
        assertFalse(activity.findViewById<View>(R.id.filling_next).isEnabled)
        type(centimetres.editText!!, "180")
        next()
        assertEquals(FillingListFragment::class, page()!!::class)
        row(3)
        next()
        row(2)
        row(4)
        next()
        assertEquals(FillingStringFragment::class, page()!!::class)
        type(view<TextInputLayout>(R.id.fillig_string_input).editText!!, "I like long walks")
        next()
        assertEquals(FillingMultiInputFragment::class, page()!!::class)
        type(view<View>(R.id.filling_multiinput_view_container).findViewById(R.id.filling_edit_text_input), "City College")
        next()
        app.waitFor { page() is FillingResultFragment }
        assertEquals(activity.getString(R.string.filling_good_title), view<TextView>(R.id.txtTitle).text)

        app.tap(activity.findViewById(R.id.filling_back))
        app.waitFor { activity.isFinishing }
        assertEquals(41, shadowOf(activity).resultCode)
        assertEquals(
            mapOf("height" to "180", "height_metric" to "1", "relationship" to "2", "languages" to "1,3",
                "about" to "I like long walks", "school" to "City College"),
            TestBackend.state { app.owner.fields.toMap() }
        )
    }
}
