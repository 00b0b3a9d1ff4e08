package com.peltaza.app.finder.guaranteedlikes

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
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
 * The guaranteed like, on the screen the app's guaranteedLike link opens over the tabs: the
 * newest like not yet answered is offered, blurred without premium; an unblur bought in the store
 * shows it, and liked back it goes to the server and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GuaranteedLikesTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }

    @After
    fun tearDown() = started.close()

    @Test
    fun theNewestUnansweredLikeIsUnblurredAndLikedBack() {
        val owner = started.app.owner
        val (mia, leo) = listOf("Mia", "Leo").map { n -> TestBackend.newUser { name = n; gender = 1; photos.add(TestBackend.photo(7)) } }
        TestBackend.state {
            likes.add(Like(mia.id, owner.id, now() - 20))
            likes.add(Like(leo.id, owner.id, now() - 10))
            featureCounts[owner.id] = hashMapOf("unblur" to 1)
        }
        val main = started.startMain("guaranteedLike")
        val screen = main.supportFragmentManager.fragments.filterIsInstance<GuaranteedLikesFragment>().single()
        val view = screen.requireView()
        fun button(id: Int) = view.findViewById<View>(id)
        started.app.waitFor { view.findViewById<TextView>(R.id.guaranteed_likes_title).text == "Leo likes you" }
        assertEquals(listOf(true, false), listOf(R.id.guaranteed_likes_unblur, R.id.guaranteed_likes_right_action).map { button(it).isShown })

        // The bought unblur shows Leo: like and skip take the unblur button's place.
        started.app.tap(button(R.id.guaranteed_likes_unblur))
        started.app.waitFor { button(R.id.guaranteed_likes_right_action).isShown }
        assertTrue(listOf(R.id.guaranteed_likes_left_action, R.id.guaranteed_likes_right_action).all { view.findViewById<ImageView>(it).drawable != null })
        assertEquals(0, TestBackend.state { featureCounts[owner.id]!!["unblur"] })

        // Liked back: the like is on the server and the screen closes.
        started.app.tap(button(R.id.guaranteed_likes_right_action))
        started.app.waitFor { !screen.isAdded }
        assertTrue(TestBackend.state { likes.any { it.fromUserId == owner.id && it.toUserId == leo.id } })
    }
}
