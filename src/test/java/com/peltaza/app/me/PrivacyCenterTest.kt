package com.peltaza.app.me

import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsProperties.Disabled
import androidx.compose.ui.semantics.SemanticsProperties.ToggleableState
import androidx.compose.ui.state.ToggleableState.Off
import androidx.compose.ui.state.ToggleableState.On
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.PrivacyPreferenceCenterActivity
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.thirdpartysdk.SDKType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The privacy center, from the app's start: the Me tab's settings gear opens the settings, whose row (the server's funnel
 * offers the center) opens it; strictly necessary is on and cannot be switched; the owner switches advertising on: the server
 * gets the SDKs agreed to (strictly necessary and advertising), the advertising SDK may track, the measurement one may not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class PrivacyCenterTest {
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app
    private var center: ActivityController<PrivacyPreferenceCenterActivity>? = null

    @After
    fun tearDown() { center?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun advertisingIsAllowedAndSaved() {
        TestBackend.state { privacyCenterOffered = true }
        val main = started.startMain()
        val settings = started.settings(main)
        app.tap(settings.requireView().findViewById(R.id.privacyPreferenceCenter))
        center = Robolectric.buildActivity(PrivacyPreferenceCenterActivity::class.java, generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == PrivacyPreferenceCenterActivity::class.java.name }).setup()
        app.waitFor { center!!.get().window.decorView.isAttachedToWindow }
        // The sections' switches (strictly necessary, advertising, measurement), laid out as a drawn window.
        fun switches() = center!!.get().window.decorView.run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920); nodes(this).filter { ToggleableState in it.config } }
        app.waitFor { switches().map { it.config[ToggleableState] to (Disabled in it.config) } == listOf(On to true, Off to false, Off to false) }
        switches()[1].config[OnClick].action!!.invoke()
        app.waitFor { TestBackend.state { sdkAgreements[app.owner.id] } != null }
        assertEquals(listOf(1, 2, 3, 4, 6, 8, 11), TestBackend.state { sdkAgreements[app.owner.id] })
        val sdks = GlobalContext.get().get<SDKInitializer>()
        app.waitFor { sdks.isTrackingEnabled(SDKType.FACEBOOK_ADVERTISEMENT) && switches()[1].config[ToggleableState] == On }
        assertFalse(sdks.isTrackingEnabled(SDKType.ADJUST))
    }
}
