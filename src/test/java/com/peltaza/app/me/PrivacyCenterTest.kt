package com.peltaza.app.me

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.LegalPrivacySection
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.PrivacyPreferenceCenterViewModel
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.privacyPreferenceCenterModule
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.thirdpartysdk.SDKType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #76 (privacy center): the owner allows advertising in the privacy preference center; the
 * server gets the SDKs agreed to (the strictly necessary ones and the advertising ones) and the
 * advertising SDK may track, the measurement one may not. The screen (compose) hands a switch
 * change to its view model as below: a new section list, then submitData with the previous one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class PrivacyCenterTest {
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    @Test
    fun advertisingIsAllowedAndSaved() {
        val model = GlobalContext.get().get<PrivacyPreferenceCenterViewModel>()
        val previous = model.sectionsFlow.value
        // Strictly necessary is always on and cannot be switched.
        assertEquals(listOf(true, false, false), previous.map { it.checked })
        assertFalse(previous.first { it.type == LegalPrivacySection.Type.Strictly }.enabled)

        model.sectionsFlow.value = previous.map { if (it.type == LegalPrivacySection.Type.Marketing) it.copy(checked = true) else it }
        model.submitData(previous)
        me.waitFor { me.state { BackendStandIn.state.sdkAgreements[me.user.id] } != null }
        assertEquals(listOf(1, 2, 3, 4, 6, 8, 11), me.state { BackendStandIn.state.sdkAgreements[me.user.id] })
        val sdks = GlobalContext.get().get<SDKInitializer>()
        me.waitFor { sdks.isTrackingEnabled(SDKType.FACEBOOK_ADVERTISEMENT) }
        assertTrue(sdks.isTrackingEnabled(SDKType.FACEBOOK_ADVERTISEMENT))
        assertFalse(sdks.isTrackingEnabled(SDKType.ADJUST))
    }
}
