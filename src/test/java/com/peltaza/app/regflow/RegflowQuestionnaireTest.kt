package com.peltaza.app.regflow

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.peltaza.app.regflow.constructor.di.regflowModule
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.regflow.constructor.ui.fragment.FiltersFinalFragment
import com.peltaza.app.regflow.constructor.ui.fragment.MediaFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SelectableListFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderDistanceFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderRangeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job #8: the server-driven registration questionnaire, every step type, answers posted back. */
@RunWith(RobolectricTestRunner::class)
class RegflowQuestionnaireTest {

    /** Where the questionnaire hands over at its end (the app's RegflowBridgeImpl is in part P07). */
    private val handedOver = mutableListOf<Pair<String?, Int>>()

    private val backend = P08Backend(regflowModule, extra = module {
        single<RegflowBrdige> {
            object : RegflowBrdige {
                override suspend fun openNeedScreen(activity: Activity, deeplink: Intent, featureSelector: String?) {
                    handedOver += featureSelector to deeplink.getIntExtra("key_extras_start_tab_reg_flow", -1)
                }
                override suspend fun openMain(activity: Activity, deeplink: Intent?) = Unit
                override suspend fun preLoadKasha() = Unit
                override suspend fun preLoadUser() = Unit
            }
        }
    })

    @After
    fun tearDown() = backend.close()

    @Test
    fun answersEveryStepAndPostsTheAnswers() {
        val activity = Robolectric.buildActivity(
            RegflowActivity::class.java,
            RegflowActivity.create(backend.app, Gender.FEMALE, 10)
        ).setup().get()
        fun step(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.regflow_container)
        fun <T : View> view(id: Int): T = step()!!.requireView().findViewById(id)
        fun tapRow(list: Int, position: Int) {
            backend.waitFor { view<RecyclerView>(list).findViewHolderForAdapterPosition(position) != null }
            backend.tap(view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView)
        }
        fun next() = backend.tap(view(R.id.btnContinue))

        backend.waitFor { step() is SelectableListFragment }
        tapRow(R.id.recycler_data_items, 1)
        next()
        backend.waitFor { step() is MediaFragment }
        tapRow(R.id.media_list, 0)
        next()
        backend.waitFor { step() is SelectableListFragment }
        // A multi-select left empty cannot go on.
        tapRow(R.id.recycler_data_items, 1)
        tapRow(R.id.recycler_data_items, 1)
        assertFalse(view<View>(R.id.btnContinue).isEnabled)
        tapRow(R.id.recycler_data_items, 2)
        tapRow(R.id.recycler_data_items, 3)
        next()
        backend.waitFor { step() is SliderDistanceFragment }
        next()
        backend.waitFor { step() is SliderRangeFragment }
        next()
        backend.waitFor { step() is FiltersFinalFragment }
        backend.waitFor { handedOver.isNotEmpty() }

        // The answer with the greatest weight (travel) chose the tab opened first.
        assertEquals(listOf<Pair<String?, Int>>("kasha" to 3), handedOver)
        backend.waitFor { backend.state { backend.user.regflowAnswers.size } == 5 }
        assertEquals(
            mapOf("looking_for" to "relationship", "mood" to "coffee", "interests" to "sport,travel",
                "distance" to "50", "age_range" to "25,35"),
            backend.state { backend.user.regflowAnswers.toMap() }
        )
        assertTrue(activity.findViewById<View>(R.id.regflow_progress).isShown)
    }
}
