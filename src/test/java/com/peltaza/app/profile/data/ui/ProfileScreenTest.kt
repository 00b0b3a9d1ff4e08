package com.peltaza.app.profile.data.ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.presentation.di.koin.ShopPromoApiServiceDefinition
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.profile.ProfileSettingsBridgeImpl
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ProfileFeatureSettingsBridge
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** Job #23 on its screen: another user's profile opens in ProfileFragment, its report action opens the report sheet. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {

    /** AppProfileNavigation stays out while its compatibility quiz (P23) is out; the screen's router calls are recorded. */
    private val router = object : ProfileNavigation {
        var attached: Fragment? = null
        override fun onBadgeClick(badge: Badge, userId: Long) = Unit
        override fun openInterests(analyticsPageView: String?) = Unit
        override fun openFilling(key: String?, analyticsPageView: String) = Unit
        override fun onVideoCall(simpleUser: SimpleUser) = Unit
        override suspend fun openMajorCrush(user: SimpleUser, analyticsPageView: String, onResult: () -> Unit) = Unit
        override fun openCreateExperience() = Unit
        override fun openEditProfile(analyticsPageView: String?) = Unit
        override suspend fun onUserLike(user: SimpleUser, analyticsPageView: String?, isResend: Boolean, eventId: Long?, actionType: String?, onComplete: () -> Unit) = Unit
        override fun onUserThread(user: SimpleUser, justChat: Boolean, chatRequestAsLike: Boolean, analyticsPageView: String?) = Unit
        override fun openCompatibility(id_user: Long, analyticsPageView: String?, onComplete: ((Int) -> Unit)?) = Unit
        override fun shareProfile(profile: ProfileForShare) = Unit
        override fun attachFragment(fragment: Fragment) { attached = fragment }
    }

    @Before
    fun setUp() {
        ProfileTestApp.start()
        val app = RuntimeEnvironment.getApplication()
        OwnerPrefs.sharedPreferences = app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", ProfileTestApp.owner.id).commit()
        val trackDb = TestBackend.trackingDatabase()
        // What the app's editPhotosModule, trackingModule and bridgesModule (Koin.kt) give the screen.
        loadKoinModules(module {
            single<OwnerSettings> { OwnerSettingsImpl(get(), get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java)) }
            single { TrackService(get<Retrofit>(BaseRetrofit).create(TrackApiService::class.java), trackDb.trackingEventDao()) }
            single { PreferencesHelper(androidContext()) }
            single { MajorCrushService(ShopPromoApiServiceDefinition(this, it), get<Retrofit>(BaseRetrofit).create(ThreadApiService::class.java), get(), get()) }
            factory<ProfileFeatureSettingsBridge> { ProfileSettingsBridgeImpl(get(), get()) }
            single<ProfileNavigation> { router }
        })
    }

    @After
    fun tearDown() = ProfileTestApp.stop()

    private fun open(userId: Long): ProfileFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val fragment = ProfileFragment.newInstance(OpenProfileData(userId, "pageview_profile", OpenFrom.NOT_SET, null, false), null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "ProfileFragment").commitNow()
        return fragment
    }

    @Test
    fun anotherUsersProfileOpensOnItsScreen() {
        val mia = ProfileTestApp.newUser("Mia", 2, 4101L, 4102L)
        val screen = open(mia.id)
        val view = screen.requireView()
        ProfileTestApp.waitFor { view.findViewById<TextView>(R.id.txtName).text.toString() == "Mia" }
        assertSame(screen, router.attached)
        assertEquals(View.GONE, view.findViewById<View>(R.id.profile_skeleton).visibility)
        val photos = screen.childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as ProfilePhotosFragment
        ProfileTestApp.waitFor { photos.adapter.photos.size == 2 }
        assertEquals(listOf(4101L, 4102L), photos.adapter.photos.map { it.id })

        // Report opens the report sheet over the profile.
        view.findViewById<View>(R.id.profileActionReport).performClick()
        ProfileTestApp.waitFor { screen.childFragmentManager.findFragmentByTag("Report") != null }

        // A user who is not there: nothing loads, the skeleton stays.
        val missing = open(999L).requireView()
        repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(View.VISIBLE, missing.findViewById<View>(R.id.profile_skeleton).visibility)
        assertEquals("", missing.findViewById<TextView>(R.id.txtName).text.toString())
        assertNotNull(router.attached)
    }
}
