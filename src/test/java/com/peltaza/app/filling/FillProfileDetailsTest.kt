package com.peltaza.app.filling

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.R
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.filling.di.fillingModule
import com.peltaza.app.filling.ui.fragment.FillingHeightFragment
import com.peltaza.app.filling.ui.fragment.FillingListFragment
import com.peltaza.app.filling.ui.fragment.FillingMultiInputFragment
import com.peltaza.app.filling.ui.fragment.FillingResultFragment
import com.peltaza.app.filling.ui.fragment.FillingStringFragment
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.filling.userSpecialityModule
import com.peltaza.app.regflow.P08Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job #9: fill profile details (height, lists, text, education) and send them to the profile. */
@RunWith(RobolectricTestRunner::class)
class FillProfileDetailsTest {

    private val refreshedFrom = mutableListOf<String>()

    // FillingBridgeImpl as the app binds it (bridgesModule, P01), over an owner refresher that notes
    // the refresh: the owner repository (P02/P03) is not in the build yet.
    private val backend = P08Backend(fillingModule, userSpecialityModule, extra = module {
        single<FillingBridge> {
            FillingBridgeImpl(object : OwnerRefresher {
                override suspend fun updateUser(pageView: String) {
                    refreshedFrom += pageView
                }
            })
        }
    })

    @After
    fun tearDown() = backend.close()

    @Test
    fun fillsEverySectionAndSavesThem() {
        val intent = Intent(backend.app, FillingActivity::class.java).putExtra("extras.page_view", "pageview_me")
        val controller = Robolectric.buildActivity(FillingActivity::class.java, intent).setup()
        val activity = controller.get()
        fun page() = activity.supportFragmentManager.fragments.lastOrNull { it.isResumed }
        fun <T : View> view(id: Int): T = page()!!.requireView().findViewById(id)
        fun type(field: EditText, text: String) {
            field.setText(text)
            backend.waitFor { true }
        }
        fun row(position: Int) {
            backend.waitFor { view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position) != null }
            backend.tap(view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position)!!.itemView)
        }
        fun next() {
            val before = page()
            backend.tap(activity.findViewById(R.id.filling_next))
            backend.waitFor { page() !== before }
        }

        backend.waitFor { page() is FillingHeightFragment }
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
        backend.waitFor { page() is FillingResultFragment }
        assertEquals(activity.getString(R.string.filling_good_title), view<TextView>(R.id.txtTitle).text)

        backend.tap(activity.findViewById(R.id.filling_back))
        backend.waitFor { activity.isFinishing }
        assertEquals(41, shadowOf(activity).resultCode)
        assertEquals(listOf("pageView_completeProfile"), refreshedFrom)
        assertEquals(
            mapOf("height" to "180", "height_metric" to "1", "relationship" to "2", "languages" to "1,3",
                "about" to "I like long walks", "school" to "City College"),
            backend.state { backend.user.fields.toMap() }
        )
    }
}
