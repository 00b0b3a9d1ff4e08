package com.peltaza.app.incoming_likes

import android.widget.ImageView
import com.peltaza.app.R
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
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
 * Who liked me, on the screen the app's incoming_likes link opens over the tabs. Without
 * premium the likes come blurred; one whose button is tapped is shown with an unblur bought in the store (the
 * limits the app loads at start count it), and with none left the promo opens instead; a shown like opens the liker's profile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class IncomingLikesTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }

    @After
    fun tearDown() = started.close()

    @Test
    fun likesAreBlurredUntilAnUnblurIsUsed() {
        val owner = started.app.owner
        val (mia, leo) = listOf("Mia", "Leo").map { n -> TestBackend.newUser { name = n; gender = 1 } }
        TestBackend.state {
            likes.add(Like(mia.id, owner.id, now() - 20))
            likes.add(Like(leo.id, owner.id, now() - 10))
            featureCounts[owner.id] = hashMapOf("unblur" to 1)
        }
        val main = started.startMain("incoming_likes")
        val screen = main.supportFragmentManager.fragments.filterIsInstance<IncomingLikesFragment>().single()
        fun shown() = screen.adapter!!.currentList
            .filterIsInstance<CenterEventItem.CenterItem>().map { it.user?.name to it.isBlur }
        fun tapAction(i: Int) = started.app.tap(screen.recyclerView!!.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.itemLikeBtnAction))
        // The list takes the skeleton's place once loaded.
        started.app.waitFor { screen.recyclerView!!.adapter === screen.adapter && shown().size == 2 && screen.recyclerView!!.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Leo" to true, "Mia" to true), shown())
        assertTrue(screen.requireView().findViewById<ImageView>(R.id.ivBack).drawable != null)

        // The bought unblur shows Leo's like and is used up on the server.
        tapAction(0)
        started.app.waitFor { shown()[0] == ("Leo" to false) }
        assertEquals("Mia" to true, shown()[1])
        // His row's button now likes him back, no longer unblurs.
        assertEquals("like", screen.adapter!!.currentList.filterIsInstance<CenterEventItem.CenterItem>()[0].action?.from)
        assertEquals(0, TestBackend.state { featureCounts[owner.id]!!["unblur"] })

        // None left: Mia's tap opens the promo, and her like stays blurred.
        tapAction(1)
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is DynamicPromoFragment } }
        assertEquals(53, main.supportFragmentManager.fragments.filterIsInstance<DynamicPromoFragment>().single()
            .requireArguments().getInt("ARG_TAG_PURCHASE_CONTEXT"))
        assertEquals("Mia" to true, shown()[1])

        // Opened again, Leo's like comes shown from the server; tapped, it opens his profile.
        started.openLink("incoming_likes")
        var again: IncomingLikesFragment? = null
        started.app.waitFor { again = main.supportFragmentManager.fragments.filterIsInstance<IncomingLikesFragment>().last(); again !== screen && again!!.recyclerView?.adapter === again!!.adapter && again!!.recyclerView!!.findViewHolderForAdapterPosition(0) != null }
        started.app.tap(again!!.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView)
        started.stacked<ProfileFragment>(main)
    }
}
