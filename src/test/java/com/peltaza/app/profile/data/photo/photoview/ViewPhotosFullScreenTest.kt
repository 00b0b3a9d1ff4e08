package com.peltaza.app.profile.data.photo.photoview

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.instagram.photos.InstagramPhotosAdapter
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * From the app's start: another user's profile opened by the app's profile link, and a tap on
 * the second photo opens the viewer full screen, on that photo. Her linked Instagram's photos show in the profile's
 * Instagram block, six to a page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ViewPhotosFullScreenTest {
    private val started = StartedApp { name = "Owner"; gender = 1 }
    private val app = started.app
    private var viewer: ActivityController<PhotosViewActivity>? = null

    @After
    fun tearDown() {
        viewer?.pause()?.stop()?.destroy()
        started.close()
    }

    @Test
    fun anotherUsersPhotosOpenFullScreen() {
        val mia = TestBackend.newUser {
            name = "Mia"; gender = 2; birthDate = TestBackend.state { today() }.minusYears(25)
            listOf(11L, 12L, 13L).forEach { photos.add(TestBackend.photo(it)) }
        }
        TestBackend.state { instagramLinks[mia.id] = InstagramAccount("mia.pics", (1..7).map { artUrl("instagram$it") }) }
        val main = started.startMain()
        started.openLink("profile?user_id=${mia.id}")
        val profile = started.stacked<ProfileFragment>(main)
        app.waitFor { profile.view != null }
        val photos = profile.childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as ProfilePhotosFragment
        app.waitFor { photos.adapter.photos.size == 3 }

        // Swipe to the second photo and tap it.
        val pager = photos.profilePhotosPager!!
        pager.currentItem = 1
        // The pager adds the page at its next layout, in no fixed child order: the page whose image has the photo's id.
        app.waitFor { pager.findViewById<View>(12) != null }
        app.tap((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(12) != null })
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(PhotosViewActivity::class.java, intent).also { viewer = it }.setup().get()
        app.waitFor { screen.photoViewAdapter.itemCount == 3 }

        assertEquals(listOf(11L, 12L, 13L), screen.photoViewAdapter.currentList.map { it.id })
        assertEquals(12L, screen.currentPhotoItem!!.id)
        assertEquals("2 of 3", screen.findViewById<TextView>(R.id.count_text).text.toString())
        // Its back, more, avatar and delete buttons show their art.
        assertTrue(listOf(R.id.ic_back, R.id.icMore, R.id.btn_avatar, R.id.btn_delete).all { screen.findViewById<ImageView>(it).drawable != null })
        // Make main and delete are the owner's: on Mia's photo they are not shown.
        assertTrue(listOf(R.id.btn_avatar, R.id.btn_delete).all { screen.findViewById<View>(it).visibility == View.GONE })
        // On a 1080x1920 screen, back, the count and more each have their own place over the photo.
        (screen.findViewById<View>(R.id.count_text).parent as View).run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        val places = listOf(R.id.ic_back, R.id.count_text, R.id.icMore).map { screen.findViewById<View>(it).run { Rect(left, top, right, bottom) } }
        assertTrue(places.all { a -> !a.isEmpty && places.all { it === a || !Rect.intersects(it, a) } })

        val instagram = { profile.childFragmentManager.findFragmentById(R.id.instagramPhotosFragmentContainer)?.view }
        val pages = { (instagram()?.findViewById<ViewPager2>(R.id.recycler)?.adapter as InstagramPhotosAdapter?)?.currentList?.map { it.images.size } }
        app.waitFor { pages() == listOf(6, 1) }
        assertEquals(View.VISIBLE, instagram()!!.findViewById<View>(R.id.instagram_root_container).visibility)
    }
}
