package com.peltaza.app.instagram

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.stubs.backend.EditProfileEndpoints.Companion.INSTAGRAM_REDIRECT
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job #29: the profile editor's Instagram row opens the Instagram screen; not connected, it opens Instagram's sign-in page
 * (outside), whose redirect hands the app a code: one Instagram did not give is refused and the screen closes; with the
 * right one the account is linked and its photos come in, six to a page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class InstagramConnectTest {
    private val app = SignedInApp { name = "Ann" }

    @After
    fun tearDown() = app.close()

    @Test
    fun instagramIsConnectedAndItsPhotosComeIn() {
        TestBackend.state { instagramCodes["code-7"] = InstagramAccount("ann.pics", (1..7).map { "https://instagram.sample.example/p/$it.jpg" }) }
        runBlocking { GlobalContext.get().get<OwnerUserRepository>().updateUser() } // the owner as the start loads it
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val editor = EditProfileFragment.newInstance().also { activity.stackFragment(it) }
        /** Taps the editor's Instagram row and lets Instagram's page hand [code] back to the sign-in screen. */
        fun connect(code: String): InstagramDetailsFragment {
            val row = { editor.view?.findViewById<RecyclerView>(R.id.user_info_recycler)?.let { list -> (list.adapter as ListAdapter<*, *>?)?.currentList
                ?.indexOfFirst { (it as? EditProfileInfoText)?.key?.key == "instagram_account" }?.takeIf { it >= 0 }
                ?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) } } }
            app.waitFor { row() != null }; app.tap(row()!!.itemView)
            val details = activity.supportFragmentManager.fragments.filterIsInstance<InstagramDetailsFragment>().single()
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
