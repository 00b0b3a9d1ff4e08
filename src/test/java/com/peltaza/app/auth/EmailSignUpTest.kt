package com.peltaza.app.auth

import androidx.room.Room
import com.peltaza.app.auth.domain.AuthTrackService
import com.peltaza.app.auth.email.EmailOnBoardViewModel
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5: sign up with email and password; an address already registered is refused. */
@RunWith(RobolectricTestRunner::class)
class EmailSignUpTest {
    private val app = SignInFixture()
    private val trackDb = Room.inMemoryDatabaseBuilder(app.context, TrackingEventDatabase::class.java).build()

    @After
    fun tearDown() {
        trackDb.close()
        app.close()
    }

    @Test
    fun newEmailSignsUpAndAUsedOneIsRefused() {
        app.user("ann@example.com", "secret1")
        val viewModel = EmailOnBoardViewModel(app.bridge, app.authService, app.authManager, AuthTrackService(trackService()))
        val states = viewModel.uiState.record()

        viewModel.emailAuth("ann@example.com", "another1")
        awaitMain { states.isNotEmpty() }
        assertEquals(EmailOnBoardViewModel.OnBoardEmailState.ErrorLogin, states.single())
        assertFalse(app.authManager.isLogged())

        viewModel.emailAuth("new@example.com", "secret2")
        awaitMain { app.bridge.signedIn.isNotEmpty() }
        val created = TestBackend.state { userByEmail("new@example.com")!! }
        assertEquals("secret2", created.password)
        assertTrue(app.bridge.signedIn.single().isRegistration)
        assertEquals(app.tokenOf(created.id), app.authManager.getAccessTokenSync())
        assertEquals(listOf(emptyMap<String, String>()), app.bridge.filters)
    }

    private fun trackService() = TrackService(
        TestBackend.retrofit(TestBackend.TRACK_HOST).create(TrackApiService::class.java),
        trackDb.trackingEventDao()
    )
}
