/*
 * Runs TrackService, as Koin builds it from trackingModule, against TestBackend's hosts and
 * tracking database, with batching on, a batch size of 3 and events kept in the database. The test
 * tracks an already expired event and two fresh ones, then checks that two rows are stored and
 * nothing has been sent. A third fresh event then sends all three to the batch path and empties
 * the store. tearDown undoes setUp in reverse order.
 */
package com.peltaza.app.common.tracking

import android.content.Context
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.tracking.TrackingEventDatabase
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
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
        TestBackend.start()
        db = TestBackend.trackingDatabase()
        // TrackService as trackingModule builds it, over the tracking Retrofit and DAO.
        startKoin {
            modules(trackingModule, TestBackend.hosts(db))
        }
        trackService = GlobalContext.get().get()
        // With inMemory false, pending events become database rows that stored() counts; a size of
        // 3 means the third fresh event fills the batch.
        trackService.setBatchConfig(enabled = true, batchSize = 3, inMemory = false)
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        TestBackend.stop()
    }

    @Test
    fun eventsGoOutTogetherOnceTheBatchIsFull() {
        trackService.trackEvent("old_event", data = null, expires = LocalDate.now().minusDays(1))
        trackService.trackEvent("first_event")
        trackService.trackEvent("second_event")
        // Three events were tracked but two are stored, because the expired one is not kept, so
        // the batch is still one short.
        waitFor { stored() == 2L }
        assertEquals(emptyList<String>(), received())

        trackService.trackEvent("third_event", data = "{\"n\":3}")
        waitFor { received().size == 3 }
        assertEquals(setOf("first_event", "second_event", "third_event"), received().toSet())
        // The sent rows are deleted after the request, so the count is polled rather than asserted
        // at once.
        waitFor { stored() == 0L }
    }

    private fun stored(): Long = runBlocking { db.trackingEventDao().getCount() }

    /**
     * Only requests to the batch path count, each reduced to its event's action.
     */
    private fun received(): List<String?> = TestBackend.state { events.filter { it.path == "android/batch" }.map { it.action } }

    private fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)
}
