package com.peltaza.app.editprofile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.camera.CameraActivity
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoStartVerificationFragment
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationFragment
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start: its pantomime link stacks the verification intro over the tabs
 * (MainNavigationObserver), which leads to the selfie screen; the camera's shot (a file the test gives, as
 * the camera screen returns it) is previewed and sent to the server as a verification selfie, not a
 * profile photo; a shot too small to check is refused before sending.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SelfieVerificationTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    private fun shot(name: String, size: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun aSelfieIsSentForVerification() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = started.startMain()
        started.openLink("pantomime")
        val intro = started.stacked<PhotoStartVerificationFragment>(activity)
        app.waitFor { intro.view != null }
        app.tap(views(intro.requireView()).filterIsInstance<Button>().first { it.text == intro.getString(R.string.photo_verification_start_button) })
        val fragments = activity.supportFragmentManager
        app.waitFor { fragments.fragments.any { it is PhotoVerificationFragment && it.dialog != null } }
        val selfie = fragments.fragments.filterIsInstance<PhotoVerificationFragment>().single()

        fun takeShot(file: File) {
            app.tap(selfie.mBtnPhoto)
            val camera = shadowOf(activity).nextStartedActivityForResult
            assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
            // The app's camera screen opens with that intent (the selfie's mask over the preview); the user's shot is the file answered.
            Robolectric.buildActivity(CameraActivity::class.java, camera.intent).setup().pause().stop().destroy()
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("path", file.path))
        }
        // Too small to check: refused, nothing sent.
        takeShot(shot("small.jpg", 300))
        app.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.general_error) }
        assertTrue(TestBackend.state { selfies[app.owner.id].isNullOrEmpty() })

        takeShot(shot("selfie.jpg", 800))
        app.waitFor { selfie.mBtnMatch.visibility == View.VISIBLE }
        app.tap(selfie.mBtnMatch)
        app.waitFor { !selfie.isAdded }
        assertEquals(1, TestBackend.state { selfies[app.owner.id].orEmpty().size })
        assertEquals("not a profile photo", listOf(1L), TestBackend.state { app.owner.photos.map { it["id"] } })
    }
}
