package com.peltaza.app.incoming_likes

import com.peltaza.app.center.adapters.items.CenterEventItem
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.incoming_likes.presentation.IncomingLikesViewModel
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.di.koin.incomingLikesModule
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #21: who liked me, through incomingLikesModule's view model against the stand-in. Without
 * premium the likes come blurred; unblurring one uses an unblur bought in the store, and with none
 * left the promo opens instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class IncomingLikesTest {
    private lateinit var app: MeTestApp

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    private fun IncomingLikesViewModel.shown() =
        (stateEmitter.value as IncomingLikesViewModel.State.DefaultUserState).items
            .map { it as CenterEventItem.CenterItem }

    @Test
    fun likesAreBlurredUntilAnUnblurIsUsed() {
        val mia = TestBackend.newUser { name = "Mia" }
        val leo = TestBackend.newUser { name = "Leo" }
        TestBackend.state {
            likes.add(Like(mia.id, app.user.id, now() - 20))
            likes.add(Like(leo.id, app.user.id, now() - 10))
        }
        val viewModel = GlobalContext.get().get<IncomingLikesViewModel>()
        viewModel.loadCenterEvents(false)
        TestBackend.waitFor { viewModel.stateEmitter.value != null }
        assertEquals(listOf("Leo" to true, "Mia" to true), viewModel.shown().map { it.user?.name to it.isBlur })

        // No unblur left: the promo opens and the like stays blurred.
        viewModel.unblurLike(viewModel.shown()[0])
        TestBackend.waitFor { viewModel.navigationEmitter.value != null }
        assertEquals(53, (viewModel.navigationEmitter.value as IncomingLikesViewModel.Navigation.OpenPromo).purchaseContext)

        // One unblur bought: Leo's like is shown, and the unblur is used up.
        TestBackend.state { featureCounts[app.user.id] = hashMapOf("unblur" to 1) }
        viewModel.unblurLike(viewModel.shown()[0])
        TestBackend.waitFor { viewModel.eventEmitter.value is IncomingLikesViewModel.Event.UpdateList }
        val updated = (viewModel.eventEmitter.value as IncomingLikesViewModel.Event.UpdateList).items
            .map { (it as CenterEventItem.CenterItem).user?.name to it.isBlur }
        assertEquals(listOf("Leo" to false, "Mia" to true), updated)
        assertEquals(0, TestBackend.state { featureCounts[app.user.id]!!["unblur"] })

        // The next load keeps Leo unblurred.
        viewModel.loadCenterEvents(false)
        TestBackend.waitFor { viewModel.shown()[0].isBlur.not() }
    }
}
