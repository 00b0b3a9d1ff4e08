/*
 * Sends one conversion event through a reactive single chain built in trackEvent. Device details
 * and the ad id are zipped on the background scheduler, mapped to a result, turned into a
 * registration request by RegistrationMapper and sent by RegistrationSender. The response is
 * observed on the main thread, and errors pass through ErrorResumeSingle before the log callbacks
 * run. Both lateinit properties must be assigned before trackEvent is called, and the client must
 * be SAAKClientImpl with a SAAKConfigProviderImpl, otherwise the casts throw.
 */
package com.belrorix.appadskit.external

import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.belrorix.appadskit.client.SAAKClient
import com.belrorix.appadskit.client.SAAKClientImpl
import com.belrorix.appadskit.internal.Action
import com.belrorix.appadskit.internal.AdIdMapper
import com.belrorix.appadskit.internal.AdIdSource
import com.belrorix.appadskit.internal.BackgroundScheduler
import com.belrorix.appadskit.internal.CallbackObserver
import com.belrorix.appadskit.internal.CompositeDisposable
import com.belrorix.appadskit.internal.Consumer
import com.belrorix.appadskit.internal.DeviceInfoZipFunction
import com.belrorix.appadskit.internal.DeviceInfoZipper
import com.belrorix.appadskit.internal.DisposableHelper
import com.belrorix.appadskit.internal.ErrorReporter
import com.belrorix.appadskit.internal.ErrorResumeSingle
import com.belrorix.appadskit.internal.ErrorTransform
import com.belrorix.appadskit.internal.ExceptionHelper
import com.belrorix.appadskit.internal.FlatMapSingle
import com.belrorix.appadskit.internal.FromCallableSingle
import com.belrorix.appadskit.internal.IgnoreResultFunction
import com.belrorix.appadskit.internal.JustSingle
import com.belrorix.appadskit.internal.MainThreadScheduler
import com.belrorix.appadskit.internal.MapSingle
import com.belrorix.appadskit.internal.RegistrationMapper
import com.belrorix.appadskit.internal.RegistrationSender
import com.belrorix.appadskit.internal.ScheduledObserver
import com.belrorix.appadskit.internal.Scheduler
import com.belrorix.appadskit.internal.Single
import com.belrorix.appadskit.internal.SingleObserveOn
import com.belrorix.appadskit.internal.SingleSource
import com.belrorix.appadskit.internal.SingleSubscribeOn
import com.belrorix.appadskit.internal.SingleToCompletableObserver
import com.belrorix.appadskit.internal.ToResultMapper
import com.belrorix.appadskit.internal.ZipArrayFunction
import com.belrorix.appadskit.internal.ZipSingle
import com.belrorix.appadskit.model.DeviceInfo
import com.belrorix.appadskit.provider.SAAKConfigProviderImpl
import com.belrorix.appadskit.provider.SAAKPreference
import java.util.Objects
import kotlin.jvm.internal.Ref

class SnapAppAdsKit {

    /**
     * Cast to SAAKClientImpl in trackEvent, so any other implementation fails with
     * ClassCastException.
     */
    lateinit var sAAKClient: SAAKClient

    lateinit var sAAKPreference: SAAKPreference

    @JvmField
    val compositeDisposable = CompositeDisposable(0)

    /**
     * Returns as soon as the chain is subscribed, and the network result arrives later through the
     * log callbacks.
     */
    fun trackEvent(configuration: SAAKRegistrationConfiguration) {
        val client = sAAKClient
        // Reads the set written by SAAKApplication.init, and a missing key or null preferences
        // both yield listOf(""), while list order follows the set's iteration order.
        val snapKitAppIds = sAAKPreference.getPreference()
            ?.getStringSet("SP_KEY_AAK_SNAPKIT_APP_IDS", setOf(""))
            ?.toList()
            ?: listOf("")

        val impl = client as SAAKClientImpl
        // This holder starts as null and is shared with RegistrationMapper.
        val ref = Ref.ObjectRef<Any?>()
        ref.element = null
        val configProvider = impl.configProvider as SAAKConfigProviderImpl
        val context = configProvider.context
        val packageName = context?.packageName
        // Joins manufacturer and model with a slash.
        val deviceModel = String.format("%s/%s", Build.MANUFACTURER, Build.MODEL)
        val osVersion = Build.VERSION.SDK_INT.toString()
        val uptimeMillis = SystemClock.uptimeMillis()
        // Estimates boot time as wall clock minus uptime, and the second uptime read can differ
        // slightly from uptimeMillis above.
        val bootTimeMillis = System.currentTimeMillis() - SystemClock.uptimeMillis()
        // The http.agent property can be null.
        val userAgent = System.getProperty("http.agent")
        val zipper = DeviceInfoZipper.INSTANCE
        val deviceInfo = DeviceInfo(
            false,
            "",
            packageName,
            deviceModel,
            osVersion,
            uptimeMillis,
            bootTimeMillis,
            userAgent
        )
        val deviceInfoSingle = JustSingle(deviceInfo)

        // Falls back to a zeroed ad id when the ad id source cannot be built
        val adIdSingle: Single<*> = try {
            // FromCallableSingle defers AdIdSource until subscription, so this try only covers
            // building the singles, and failures inside the callable surface later as errors in
            // the chain.
            MapSingle(FromCallableSingle(AdIdSource(configProvider)), AdIdMapper.INSTANCE)
        } catch (e: Exception) {
            Log.d("SAAKConfigProvider", "Unable to get ad id " + e.message)
            JustSingle(Pair("00000000-0000-0000-0000-000000000000", false))
        }

        Objects.requireNonNull(zipper)
        // The array order fixes the order in which the device info and the ad id values reach
        // DeviceInfoZipFunction.
        val zipSingle = ZipSingle(
            arrayOf<SingleSource<*>>(deviceInfoSingle, adIdSingle),
            ZipArrayFunction(DeviceInfoZipFunction.INSTANCE)
        )
        val backgroundScheduler: Scheduler = BackgroundScheduler.INSTANCE
        Objects.requireNonNull(backgroundScheduler, "scheduler is null")
        // The zip and the deferred ad id lookup run on the background scheduler, off the calling
        // thread.
        val subscribedSingle = SingleSubscribeOn(zipSingle, backgroundScheduler)
        val resultSingle = MapSingle(subscribedSingle, ToResultMapper.INSTANCE)
        val requestSingle = MapSingle(
            resultSingle,
            RegistrationMapper(impl, snapKitAppIds, configuration, ref)
        )
        val responseSingle = FlatMapSingle(requestSingle, RegistrationSender(impl))
        val mainScheduler: Scheduler = MainThreadScheduler.INSTANCE
        Objects.requireNonNull(mainScheduler, "scheduler == null")
        // The outcome is delivered on the main thread, so the log callbacks run there.
        val observedSingle = SingleObserveOn(responseSingle, mainScheduler)
        val single: Single<*> = ErrorResumeSingle(observedSingle, ErrorTransform(0))
        val mapper = IgnoreResultFunction.INSTANCE

        val onComplete = object : Action {
            override fun run() {
                Log.d("MeasureKit", "${configuration.SAAKConversionEvent} tracked")
            }
        }
        val onError = object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                Log.e(
                    "MeasureKit",
                    "${configuration.SAAKConversionEvent} failed to track, error: ${throwable.message}"
                )
            }
        }
        // Takes the error consumer first and the completion action second.
        val observer = CallbackObserver(onError, onComplete)

        try {
            // Drops the success value through IgnoreResultFunction and signals plain completion to
            // the callback observer.
            val completableObserver = SingleToCompletableObserver(observer, mapper)
            DisposableHelper.attach(observer, completableObserver)
            try {
                single.subscribe(ScheduledObserver(completableObserver, backgroundScheduler))
            } catch (e: NullPointerException) {
                throw e
            } catch (e: Throwable) {
                ExceptionHelper.throwIfFatal(e)
                val npe = NullPointerException("subscribeActual failed")
                npe.initCause(e)
                throw npe
            }
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            ExceptionHelper.throwIfFatal(e)
            ErrorReporter.onError(e)
            val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
            npe.initCause(e)
            throw npe
        }

        // This line is skipped when subscription throws, so only subscribed observers are tracked.
        compositeDisposable.add(observer)
    }
}
