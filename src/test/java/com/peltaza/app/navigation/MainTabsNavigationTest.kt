package com.peltaza.app.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.peltaza.app.R
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.util.featureConsumeService.featureLimitModule
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.editprofile.editPhotosModule
import com.peltaza.app.experience.experienceModule
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.presentation.di.koin.ApiServiceDefinition
import com.peltaza.app.presentation.di.koin.InAppNotificationCenterDefinition
import com.peltaza.app.presentation.di.koin.QuizApiServiceDefinition
import com.peltaza.app.presentation.di.koin.ShopPromoApiServiceDefinition
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.di.koin.PreferencesHelperDefinition
import com.peltaza.app.presentation.di.koin.ScreenApiDefinition
import com.peltaza.app.presentation.di.koin.UserApiDefinition
import com.peltaza.app.presentation.di.koin.UserSupportCheckerDefinition
import com.peltaza.app.presentation.di.koin.VideoCallFeatureToggleDefinition
import com.peltaza.app.presentation.di.koin.socketModule
import com.peltaza.app.presentation.di.koin.VideoCallInAppHelperDefinition
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.videocall.videoCallModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * Job #14: the main tabs as links and pushes reach them. MainActivity hands every incoming intent to
 * MainNavigationViewModel, which posts the tab to select (TabControl, whose tabId is the bottom bar's
 * item); a link the app does not know selects nothing and is reported to tracking as unhandled.
 * Koin holds the app's own bindings (Koin.kt appModule's, NetworkModule's, finderModule's lines and
 * the modules that are in); the view model is built as DataModuleDefinition builds it.
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsNavigationTest {

    private lateinit var viewModel: MainNavigationViewModel

    @Before
    fun setUp() {
        TestBackend.start()
        // As the Application sets it before anything else.
        OwnerPrefs.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("owner", Context.MODE_PRIVATE)
        val tracking = TestBackend.trackingDatabase()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(TestBackend.appNetwork(), trackingModule, dataBaseModule, featureLimitModule, editPhotosModule,
                experienceModule, videoCallModule, socketModule, module {
                    single { tracking.trackingEventDao() }
                    single(definition = PreferencesHelperDefinition)
                    single(definition = InAppNotificationCenterDefinition)
                    single(definition = VideoCallInAppHelperDefinition)
                    factory(definition = VideoCallFeatureToggleDefinition)
                    single(definition = UserSupportCheckerDefinition)
                    factory(definition = UserApiDefinition)
                    single(definition = ApiServiceDefinition)
                    factory(definition = ShopPromoApiServiceDefinition)
                    single { get<Retrofit>(BaseRetrofit).create(CenterEventsService::class.java) }
                    factory(definition = QuizApiServiceDefinition)
                    factory { get<Retrofit>(BaseRetrofit).create(ThreadApiService::class.java) }
                    factory(definition = ScreenApiDefinition)
                    single<FinderService> { get<Retrofit>(BaseRetrofit).create(FinderService::class.java) }
                    factory { FinderFilterRepository(get(), get(), get()) }
                    factory {
                        MainNavigationViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                            get(), get(), get(), get(), get(), get())
                    }
                })
        }
        TestBackend.signInApp(TestBackend.newUser { name = "Owner" })
        viewModel = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        // The app's navigation event is process-wide: one left unread would reach the next test's MainActivity.
        navigationLiveData.value = null
        stopKoin()
        TestBackend.stop()
    }

    private fun open(intent: Intent): TabControl? {
        navigationLiveData.value = null
        viewModel.handleIncomingIntent(intent)
        return (navigationLiveData.value as? MainNavigationEvents.SelectTab)?.tab
    }

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/$path"))

    @Test
    fun linksAndPushesSelectTheirTab() {
        assertEquals(TabControl.FINDER, open(link("finder")))
        assertEquals(TabControl.MESSAGES, open(link("messages")))
        assertEquals(TabControl.VIDEOS, open(link("stories_tab")))
        assertEquals(TabControl.ME, open(link("me?deepLinkType=FCM")))
        val events = open(link("notifications?tab=2"))
        assertEquals(TabControl.NOTIFICATION, events)
        assertEquals(2, events!!.subTab)
        assertEquals(R.id.btnTabNotifications, events.tabId)
        // A push of type 9 (new likes) opens the events tab too.
        val push = PushNotificationResponse(type = 9)
        assertEquals(TabControl.NOTIFICATION, open(Intent().putExtra("notification", push)))
    }

    @Test
    fun unknownLinkSelectsNothingAndIsReported() {
        assertNull(open(link("no_such_screen")))
        TestBackend.waitFor { TestBackend.state { events.any { it.action == "unhandled_deepLink" } } }
        assertEquals("no_such_screen", TestBackend.state { events.first { it.action == "unhandled_deepLink" }.fields["data"] })
    }
}
