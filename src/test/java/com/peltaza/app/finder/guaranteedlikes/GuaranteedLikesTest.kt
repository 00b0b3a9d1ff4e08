package com.peltaza.app.finder.guaranteedlikes

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.di.koin.guaranteedLikesModule
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #20: the guaranteed like, through guaranteedLikesModule's view model against the stand-in:
 * the newest like not yet answered is offered (blurred without premium), liked back or skipped;
 * with none left the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GuaranteedLikesTest {
    private lateinit var app: MeTestApp

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    private fun GuaranteedLikesViewModel.next(old: Any?, action: GuaranteedLikesViewModel.() -> Unit): GuaranteedLikesUiState {
        action()
        TestBackend.waitFor { guaranteedLikeUiStateFlow.value.let { it != null && it !== old } }
        return guaranteedLikeUiStateFlow.value!!
    }

    @Test
    fun theNewestUnansweredLikeIsOfferedThenLikedBackOrSkipped() {
        val mia = TestBackend.newUser { name = "Mia"; gender = 2 }
        val leo = TestBackend.newUser { name = "Leo"; gender = 1; photos.add(TestBackend.photo(7)) }
        TestBackend.state {
            likes.add(Like(mia.id, app.user.id, now() - 20))
            likes.add(Like(leo.id, app.user.id, now() - 10))
        }
        val viewModel = GlobalContext.get().get<GuaranteedLikesViewModel>()
        viewModel.loadGuaranteedLike()
        TestBackend.waitFor { viewModel.guaranteedLikeFlow.value != null }
        val offered = viewModel.guaranteedLikeFlow.value!!
        assertEquals("Leo" to true, offered.user?.name to offered.isBlured)

        // Unblurring without an unblur left is refused: the screen closes.
        val refused = viewModel.next(null) { unBlurUser(offered.eventId!!, "peltaza://local/profile") }
        assertTrue(refused is GuaranteedLikesUiState.OnCloseState)

        // Liked back: a match on the server, and the screen closes.
        val liked = viewModel.next(refused) { likeUser(offered.user!!, "pageview_guaranteedLike") }
        assertEquals(false, (liked as GuaranteedLikesUiState.OnCloseState).isEnabledExitTransition)
        assertTrue(TestBackend.state { likes.any { it.fromUserId == app.user.id && it.toUserId == leo.id } })

        // Mia is offered next and skipped; then nothing is left and the screen closes at once.
        viewModel.loadGuaranteedLike()
        TestBackend.waitFor { viewModel.guaranteedLikeFlow.value?.user?.name == "Mia" }
        val skipped = viewModel.next(liked) { skipUser(mia.id, "pageview_guaranteedLike") }
        assertTrue(TestBackend.state { skips.any { it.fromUserId == app.user.id && it.toUserId == mia.id } })
        assertTrue(viewModel.next(skipped) { loadGuaranteedLike() } is GuaranteedLikesUiState.OnCloseState)
    }
}
