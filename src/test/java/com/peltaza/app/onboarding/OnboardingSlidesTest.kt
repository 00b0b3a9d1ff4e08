package com.peltaza.app.onboarding

import android.app.Activity
import android.content.Intent
import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.common.data.model.LocationData
import com.peltaza.app.onboarding.data.OnBoardType
import com.peltaza.app.onboarding.ui.OnboardingViewModel
import com.peltaza.app.onboarding.ui.OnboardingViewModel.Navigation
import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.handleButtonClick
import com.peltaza.app.onboarding.ui.handleIconClick
import com.peltaza.app.regflow.P08Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Job #1: pre-onboarding slides and pre-registration pages, from the stand-in through the view
 * model that onboardingModule builds. The Compose screens need part P22 (EditPhotosFragment) to
 * compile, so what they do when a page is shown (OnboardingEntryContent) is done here by [show].
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingSlidesTest {

    // The app's OnboardingBridgeImpl needs P07 (LoginFactory) and P19; nothing here reaches it.
    private val backend = P08Backend(onboardingModule, extra = module {
        single<OnboardingBridge> {
            object : OnboardingBridge {
                override fun debugLog(text: String, e: Throwable?) = Unit
                override suspend fun getLocation(activity: FragmentActivity): Location? = null
                override suspend fun onboardingFinished(activity: FragmentActivity, intent: Intent) = Unit
                override fun openExperienceOnboarding(activity: FragmentActivity) = Unit
                override fun openLogin(activity: FragmentActivity) = Unit
                override suspend fun sendLocation(locationData: LocationData) = Unit
                override suspend fun openNeedScreen(activity: Activity, deeplink: Intent, featureSelector: String?) = Unit
                override suspend fun openMain(activity: Activity, deeplink: Intent?) = Unit
                override suspend fun preLoadKasha() = Unit
                override suspend fun preLoadUser() = Unit
            }
        }
    })

    @After
    fun tearDown() = backend.close()

    private fun OnboardingViewModel.show(id: Long) {
        val screen = screenDataList.first { it.id == id }
        currentScreenData = screen
        bottomDetail.value = screen.bottomState
        centerState.value = screen.centerState
    }

    @Test
    fun slidesThenRegistrationPages() {
        val vm: OnboardingViewModel = GlobalContext.get().get()
        vm.onboardTypeTrigger.value = OnBoardType.PRE_ONBOARD
        backend.waitFor { vm.navigation.value == Navigation.Forward(1, "PRE_ONBOARD") }
        vm.show(1)
        val next = (vm.bottomDetail.value as BottomState.IconHorizontalButtons).rightIcon!!
        // "next" turns the slides, and after the last one goes to the sign-in page.
        runBlocking { handleIconClick(vm, next) }
        runBlocking { handleIconClick(vm, next) }
        assertEquals(2, (vm.centerState.value as CenterState.Slides.FixedSlides).selectedPage)
        assertEquals(3, (vm.centerState.value as CenterState.Slides.FixedSlides).slides.size)
        runBlocking { handleIconClick(vm, next) }
        backend.waitFor { vm.navigation.value == Navigation.Forward(2, "PRE_ONBOARD") }
        vm.show(2)
        val signIn: ButtonData = (vm.bottomDetail.value as BottomState.VerticalButtons).buttons.single()
        runBlocking { handleButtonClick(vm, signIn) }
        assertEquals(Navigation.GoToLogin, vm.navigation.value)

        vm.onboardTypeTrigger.value = OnBoardType.PRE_REGISTRATION
        backend.waitFor { vm.navigation.value == Navigation.Forward(1, "PRE_REGISTRATION") }
        // Without a location permission the location page is among the pages.
        assertEquals(listOf("name", "birthday", "looking_for", "location"), vm.screenDataList.map { it.key })
        vm.show(1)
        // A one-letter name is refused in the field and not sent.
        vm.onInputChanged("A")
        assertFalse(runBlocking { vm.saveData() })
        assertEquals("Use from 2 to 20 characters", (vm.centerState.value as CenterState.Input).limitError)
        vm.onInputChanged("Ann")
        assertTrue(runBlocking { vm.saveData() })
        assertEquals("Ann", backend.state { backend.user.onboardingAnswers["name"] })
        assertEquals("Nice to meet you, Ann!", vm.onboardingFormatProvider.format("Nice to meet you, {name}!"))
    }
}
