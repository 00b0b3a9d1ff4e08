package com.peltaza.app.me

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import android.net.Uri
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.presentation.di.koin.InAppNotificationCenterDefinition
import com.peltaza.app.presentation.di.koin.VideoCallFeatureToggleDefinition
import com.peltaza.app.presentation.di.koin.VideoCallInAppHelperDefinition
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.di.koin.ApiServiceDefinition
import com.peltaza.app.presentation.di.koin.UserApiDefinition
import com.peltaza.app.profile.data.BlackListRepositoryDefinition
import com.peltaza.app.profile.data.BlackListServiceDefinition
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import com.squareup.otto.Bus
import java.time.Duration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * The Me tab's screens as the app joins them while its start (P01) is not in: what the app's
 * Application sets first (owner preferences, event bus), the app's own Koin bindings for what the
 * screens inject (network module's ApiService/UserApi definitions, profile module's blacklist
 * definitions, the profile databases, OwnerSettings as edit-photos binds it, tracking), over the
 * backend stand-in with one signed-in user. Retrofit answers on the main thread, as on Android.
 */
class MeTestApp(vararg partModules: Module) {
    val app: Application = RuntimeEnvironment.getApplication()
    private val started = TestBackend.start()
    val user: UserRecord = TestBackend.newUser { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val trackDb = TestBackend.trackingDatabase()

    init {
        OwnerPrefs.sharedPreferences = app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        AppDelegate.bus = Bus()
        val token = TestBackend.signIn(user)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", user.id).commit()
        val main = Handler(Looper.getMainLooper())
        startKoin {
            androidContext(app)
            modules(listOf(trackingModule, dataBaseModule, TestBackend.hosts(trackDb, { token }) { main.post(it) }, module {
                single<ApiService>(definition = ApiServiceDefinition)
                factory<UserApi>(definition = UserApiDefinition)
                single<BlackListService>(createdAtStart = false, definition = BlackListServiceDefinition)
                factory<BlackListRepository>(definition = BlackListRepositoryDefinition)
                factory<MeProfileService> { get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java) }
                single<OwnerSettings> { OwnerSettingsImpl(get(), get()) }
            }) + partModules)
        }
    }

    companion object {
        /** What the screens' in-app notifications need, as the app binds it (its socket connection does nothing here). */
        val inAppModule = module {
            single<InAppNotificationCenter>(definition = InAppNotificationCenterDefinition)
            single<VideoCallInAppHelper>(definition = VideoCallInAppHelperDefinition)
            factory<VideoCallFeatureToogle>(definition = VideoCallFeatureToggleDefinition)
            single { UserSupportChecker(get(), get()) }
            single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
            single { LocaleHelper(androidContext()) }
            single { PreferencesHelper(androidContext()) }
        }
    }

    fun close() {
        stopKoin()
        trackDb.close()
        TestBackend.stop()
    }

    /** Shows the fragment in a host that routes as the app's fragment containers do. */
    fun <F : Fragment> show(fragment: F): F {
        // The application's theme (AppTheme in the app's manifest), which material views need.
        val activity = Robolectric.buildActivity(Host::class.java).apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Stands for the app's Router activities (FragmentContainerActivity, MainActivity: BaseActivity,
     * not in yet): stacks fragments over the content and keeps what it was asked to open.
     */
    class Host : FragmentActivity(), Router {
        val opened = ArrayList<Any?>()
        override fun stackFragment(fragment: Fragment) = stackFragment(null, fragment, true)
        override fun stackFragment(link: String?, fragment: Fragment?) = stackFragment(link, fragment, true)
        override fun stackFragment(fragment: Fragment?, addBackStack: Boolean) = stackFragment(null, fragment, addBackStack)
        override fun stackFragment(tag: String?, fragment: Fragment?, addBackStack: Boolean) {
            opened.add(fragment)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment!!, tag)
                .apply { if (addBackStack) addToBackStack(tag) }.commit()
        }
        override fun stackFragmentWithCustomAnimation(fragment: Fragment?, anim: CustomFragmentAnimation?) = stackFragment(fragment!!)
        override fun clearStackFragment() { supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
        override fun clearStackByName(tag: String?) { supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
        override fun showPopup(fragment: DialogFragment?) { fragment?.show(supportFragmentManager, null) }
        override fun openThread(profile: User?, message: String?) { opened.add(profile) }
        override fun openThreadRequest(profile: User?, message: String?) { opened.add(profile) }
        override fun openDeepLink(uri: Uri?) { opened.add(uri) }
        override fun buySubscribe(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
        override fun upgradeSubscribe(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
        override fun buyPurchase(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
    }

    /** Runs the main looper (its clock too) until [done] holds; the app's network calls run meanwhile. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 15_000, done)

    /** Lets an answer that the server has already given reach the screen. */
    fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reads or changes the stand-in's state under its lock. */
    fun <T> state(read: () -> T): T = TestBackend.state { read() }
}

fun View.isShown(): Boolean = visibility == View.VISIBLE
