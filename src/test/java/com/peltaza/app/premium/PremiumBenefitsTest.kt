/*
 * Starts the app with a "myBenefits" link and waits for PremiumBenefitsFragment to be stacked in
 * the main screen. One test gives the owner thirty days of VIP along with two premium features and
 * checks the shown texts. The other gives no VIP and expects a toast followed by the fragment's
 * removal.
 */
package com.peltaza.app.premium

import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/**
 * Premium benefits, from the app's start with its "myBenefits" link (the splash hands it
 * to the tabs, whose navigation stacks PremiumBenefitsFragment): a premium owner sees their name and
 * premium features; without premium the server refuses and the screen closes with its message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class PremiumBenefitsTest {
    /**
     * Property initializers run in the order they are written, so this reset happens before
     * StartedApp below is built.
     */
    init {
        ComposeMain.reset()
    }

    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }

    @After
    fun tearDown() = started.close()

    @Test
    fun premiumOwnerSeesTheFeatures() {
        TestBackend.state {
            premiumFeatures["unblur"] = "See who likes you"
            premiumFeatures["rollback"] = "Unlimited rewinds"
            // 30 × 86,400 = 2,592,000 seconds, so vipTo is thirty days after the backend's current
            // time.
            started.app.owner.vipTo = now() + 30 * 86400
        }
        val main = started.startMain("myBenefits")
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is PremiumBenefitsFragment } }
        val screen = main.window.decorView
        started.app.waitFor { texts(nodes(screen)).containsAll(listOf("Ann", "See who likes you", "Unlimited rewinds")) }
    }

    /**
     * The owner's vipTo is left unset here, so the owner has no premium.
     */
    @Test
    fun withoutPremiumTheServerRefusesAndTheScreenCloses() {
        val main = started.startMain("myBenefits")
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is PremiumBenefitsFragment } }
        // The fragment reference is kept so its removal can still be checked after it leaves the
        // manager.
        val benefits = main.supportFragmentManager.fragments.single { it is PremiumBenefitsFragment }
        started.app.waitFor { ShadowToast.getTextOfLatestToast() == "Premium is not active" }
        // isAdded turns false once the screen has been closed and its fragment removed.
        started.app.waitFor { !benefits.isAdded }
    }
}
