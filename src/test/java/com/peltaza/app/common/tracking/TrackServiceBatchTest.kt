package com.peltaza.app.common.tracking

import android.content.Context
import androidx.room.Room
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.stubs.backend.BackendStandIn
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Batched tracking: events wait in the tracking database until the batch size is reached, then go
 * to the tracking host in one request; an event past its expiry day is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class TrackServiceBatchTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: TrackingEventDatabase
    private lateinit var trackService: TrackService

    @Before
    fun setUp() {
        BackendStandIn.start()
        db = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()
        // TrackService as trackingModule builds it, over the tracking Retrofit and DAO.
        startKoin {
            modules(trackingModule, module {
                single<Retrofit>(TrackRetrofit) {
                    Retrofit.Builder()
                        .baseUrl("https://track.sample.example/")
                        .client(OkHttpClient.Builder().addInterceptor(BackendHostInterceptor()).build())
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
                        .build()
                }
                single<TrackingEventDao> { db.trackingEventDao() }
            })
        }
        trackService = GlobalContext.get().get()
        trackService.setBatchConfig(enabled = true, batchSize = 3, inMemory = false)
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        BackendStandIn.stop()
    }

    @Test
    fun eventsGoOutTogetherOnceTheBatchIsFull() {
        trackService.trackEvent("old_event", data = null, expires = LocalDate.now().minusDays(1))
        trackService.trackEvent("first_event")
        trackService.trackEvent("second_event")
        waitFor { stored() == 2L }
        assertEquals(emptyList<String>(), received())

        trackService.trackEvent("third_event", data = "{\"n\":3}")
        waitFor { received().size == 3 }
        assertEquals(setOf("first_event", "second_event", "third_event"), received().toSet())
        waitFor { stored() == 0L }
    }

    private fun stored(): Long = runBlocking { db.trackingEventDao().getCount() }

    private fun received(): List<String?> = synchronized(BackendStandIn.state) {
        BackendStandIn.state.events.filter { it.path == "android/batch" }.map { it.action }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
