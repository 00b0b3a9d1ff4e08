package com.peltaza.app.editprofile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.peltaza.app.R
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.camera.CameraActivity
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationFragment
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job #30 as the app opens it (FragmentContainerActivity 120, as UserBanEventBus and the verification
 * list start it): the intro leads to the selfie screen, the camera's shot (a file the test gives, as
 * the camera screen returns it) is previewed and sent to the server as a verification selfie, not a
 * profile photo; a shot too small to check is refused before sending.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SelfieVerificationTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    private fun shot(name: String, size: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun button(dialog: DialogFragment, text: Int): Button =
        views(dialog.requireDialog().window!!.decorView).filterIsInstance<Button>().first { it.text == dialog.getString(text) }

    @Test
    fun aSelfieIsSentForVerification() {
        // The warmup as the splash keeps it: it names the upload host.
        WarmupProvider.cachedWarmup = GlobalContext.get().get<ApiService>().getWarmup().execute().body()!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity::class.java)
            .putExtra("witch_fragment", 120).putExtra("ARG_TAG_SKIPPABLE", true).putExtra("ctx", "test")
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        val fragments = activity.supportFragmentManager
        app.waitFor { fragments.fragments.any { it is DialogFragment && it.dialog != null } }
        app.tap(button(fragments.fragments.filterIsInstance<DialogFragment>().single(), R.string.photo_verification_start_button))
        app.waitFor { fragments.fragments.any { it is PhotoVerificationFragment && it.dialog != null } }
        val selfie = fragments.fragments.filterIsInstance<PhotoVerificationFragment>().single()

        fun takeShot(file: File) {
            app.tap(selfie.mBtnPhoto)
            val camera = shadowOf(activity).nextStartedActivityForResult
            assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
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
        assertTrue("not a profile photo", TestBackend.state { app.owner.photos.isEmpty() })
    }
}
