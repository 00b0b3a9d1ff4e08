package com.peltaza.app.profile.data.photo.photoview

import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job #24: a tap on another user's second photo on the profile opens the viewer full screen, on that photo. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ViewPhotosFullScreenTest {
    private val app = ProfileTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun anotherUsersPhotosOpenFullScreen() {
        val mia = app.newUser("Mia", 2, 11L, 12L, 13L)
        val profile = app.open(mia.id)
        val photos = profile.childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as ProfilePhotosFragment
        app.waitFor { photos.adapter.photos.size == 3 }

        // Swipe to the second photo and tap it.
        val pager = photos.profilePhotosPager!!
        pager.currentItem = 1
        app.tap(pager.getChildAt(1))
        val intent = shadowOf(profile.requireActivity()).nextStartedActivity
        val viewer = app.keep(Robolectric.buildActivity(PhotosViewActivity::class.java, intent)).setup().get()
        app.waitFor { viewer.photoViewAdapter.itemCount == 3 }

        assertEquals(listOf(11L, 12L, 13L), viewer.photoViewAdapter.currentList.map { it.id })
        assertEquals(12L, viewer.currentPhotoItem!!.id)
        assertEquals("2 of 3", viewer.findViewById<TextView>(R.id.count_text).text.toString())
    }
}
