package com.peltaza.app.premium

import android.content.Intent
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import org.robolectric.Robolectric
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job #69, premium benefits, opened as the app's navigation opens it (MainNavigationObserver's
 * OpenUserBenefits: PremiumBenefitsFragment stacked in the screen): a premium owner sees their
 * name and premium features; without premium the server refuses and the screen closes with its
 * message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class PremiumBenefitsTest {
    init {
        ComposeMain.reset()
    }

    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    @Test
    fun premiumOwnerSeesTheFeatures() {
        TestBackend.state {
            premiumFeatures["unblur"] = "See who likes you"
            premiumFeatures["rollback"] = "Unlimited rewinds"
            me.user.vipTo = now() + 30 * 86400
        }
        val screen = me.show(PremiumBenefitsFragment()).requireActivity().window.decorView
        me.waitFor { texts(nodes(screen)).containsAll(listOf("Ann", "See who likes you", "Unlimited rewinds")) }
    }

    @Test
    fun withoutPremiumTheServerRefusesAndTheScreenCloses() {
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val benefits = PremiumBenefitsFragment().also { activity.stackFragment(it) }
        me.waitFor { ShadowToast.getTextOfLatestToast() == "Premium is not active" }
        me.waitFor { !benefits.isAdded || activity.isFinishing }
    }
}
