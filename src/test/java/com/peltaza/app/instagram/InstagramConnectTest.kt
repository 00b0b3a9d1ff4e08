package com.peltaza.app.instagram

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.instagram.presentation.InstagramDetailsViewModel
import com.peltaza.app.instagram.presentation.InstagramUIEvents
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job #29: the owner connects Instagram from the details screen's view model; Instagram's code links the account and its photos come in, six to a page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class InstagramConnectTest {
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    @Test
    fun instagramIsConnectedAndItsPhotosComeIn() {
        val events = mutableListOf<InstagramUIEvents>()
        val viewModel = GlobalContext.get().get<InstagramDetailsViewModel>()
        viewModel.uiEvents.observeForever { events.add(it) }
        viewModel.setCurrentUserId(me.user.id)
        viewModel.checkAuthInstagram(me.user.id)
        me.waitFor { InstagramUIEvents.ShowAuth in events }

        // Not connected yet: the server names Instagram's sign-in page, which the auth screen opens.
        val signIn = runBlocking { GlobalContext.get().get<InstagramDispatcher>().authorizeCredentials(me.user.id) }
        assertTrue(signIn.errorResponse().error!!.originalDetailMessage!!["authUrl"].toString().startsWith("https://"))

        // Instagram's page hands the app a code for the account it signed in to.
        me.state { TestBackend.state.instagramCodes["code-7"] = InstagramAccount("ann.pics", (1..7).map { "https://instagram.sample.example/p/$it.jpg" }) }
        // A code Instagram did not give is refused.
        viewModel.onAuthFromSettings("code-0")
        me.waitFor { InstagramUIEvents.Error in events }
        assertTrue(InstagramUIEvents.AuthFailed in events)

        viewModel.onAuthFromSettings("code-7")
        me.waitFor { events.any { it is InstagramUIEvents.ShowAccountData } }
        val account = events.filterIsInstance<InstagramUIEvents.ShowAccountData>().single()
        assertEquals("ann.pics", account.displayName)
        assertEquals(listOf(6, 1), account.images.map { it.images.size })
        assertEquals("ann.pics", me.state { TestBackend.state.instagramLinks[me.user.id]?.username })
    }
}
