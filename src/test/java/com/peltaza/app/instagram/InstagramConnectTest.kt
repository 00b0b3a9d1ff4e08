package com.peltaza.app.instagram

import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import com.peltaza.app.R
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.stubs.backend.EditProfileEndpoints.Companion.INSTAGRAM_REDIRECT
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job #29 from the app's start: the profile editor's (the Me tab's avatar) Instagram row opens the Instagram screen; not connected, it opens Instagram's sign-in page
 * (outside), whose redirect hands the app a code: one Instagram did not give is refused and the screen closes; with the
 * right one the account is linked and its photos come in, six to a page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class InstagramConnectTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun instagramIsConnectedAndItsPhotosComeIn() {
        TestBackend.state { instagramCodes["code-7"] = InstagramAccount("ann.pics", (1..7).map { artUrl("instagram$it") }) }
        val activity = started.startMain()
        val editor = started.editProfile(activity)
        /** Taps the editor's Instagram row and lets Instagram's page hand [code] back to the sign-in screen. */
        fun connect(code: String): InstagramDetailsFragment {
            val row = { editor.view?.findViewById<RecyclerView>(R.id.user_info_recycler)?.let { list -> (list.adapter as ListAdapter<*, *>?)?.currentList
                ?.indexOfFirst { (it as? EditProfileInfoText)?.key?.key == "instagram_account" }?.takeIf { it >= 0 }
                ?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) } } }
            app.waitFor { row() != null }; app.tap(row()!!.itemView)
            val details = started.stacked<InstagramDetailsFragment>(activity)
            val web = { (details.childFragmentManager.findFragmentByTag("InstagramAuthFragment")?.view as ViewGroup?)?.getChildAt(0) as WebView? }
            app.waitFor { web()?.let { shadowOf(it).lastLoadedUrl } != null }; shadowOf(web()).webViewClient.onPageFinished(web(), "$INSTAGRAM_REDIRECT?code=$code")
            return details
        }
        connect("code-0").let { refused -> app.waitFor { !refused.isAdded } }
        val details = connect("code-7")
        app.waitFor { details.displayName.text.toString() == "ann.pics" }
        assertEquals(listOf(6, 1) to "ann.pics", details.adapter.currentList.map { it.images.size } to TestBackend.state { instagramLinks[app.owner.id]?.username })
    }
}
