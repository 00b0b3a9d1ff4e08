package com.peltaza.app.dialog

import android.app.Activity
import androidx.room.Room
import com.peltaza.app.common.data.Result
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.recommended_profile.RecommendedProfileBridge
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import com.peltaza.app.recommended_profile.recommendedProfilesModule
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesViewModel
import com.peltaza.app.thread.ThreadTestApp
import com.peltaza.app.thread.ThreadTestApp.owner
import com.peltaza.app.thread.ThreadTestApp.state
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job #46, the recommended profiles the messages tab opens: one card per profile not yet handled;
 * writing sends the first message into the thread with that user, skipping drops the card, and a
 * blank message sends nothing. The bridge's app implementation waits on PromoFactory (P26), so the
 * test's bridge sends through the owner's ThreadRepository as that implementation is built to.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendedProfilesTest {
    private lateinit var database: DialogsDatabase

    @Before
    fun setUp() {
        ThreadTestApp.start()
        database = Room.inMemoryDatabaseBuilder(ThreadTestApp.context, DialogsDatabase::class.java).allowMainThreadQueries().build()
        loadKoinModules(listOf(recommendedProfilesModule, module {
            single { database }
            single<RecommendedProfileBridge> {
                object : RecommendedProfileBridge {
                    override suspend fun sendMessage(userId: Long, text: String, ctx: String): Result<Boolean> {
                        val sent = get<ThreadRepository>().sendThread(userId, text, ctx)
                        return if (sent.isSuccess()) Result.success(true) else Result.failure(sent.errorResponseOrNull())
                    }

                    override fun openPromo(activity: Activity, purchaseContext: Int, pageViewContext: String, promo: Any?, onSuccessPurchase: (() -> Unit)?) = Unit
                }
            }
        }))
    }

    @After
    fun tearDown() {
        database.close()
        ThreadTestApp.stop()
    }

    @Test
    fun profilesAreWrittenToOrSkipped() {
        val (zoe, leo, mia) = listOf("Zoe", "Leo", "Mia").map { ThreadTestApp.newUser(it, 2) }
        runBlocking {
            database.recommendedProfilesDao().insertAllRecommendedProfiles(listOf(zoe, leo, mia).map {
                RecommendedProfileEntity(userId = it.id, name = it.name!!, lastMessage = "", imageUrl = "https://img.example/${it.id}",
                    trackId = "rp-${it.id}", uiState = RecommendedProfileEntity.UiState.UNCHECKED)
            })
        }
        val viewModel = GlobalContext.get().get<RecommendedProfilesViewModel>()
        viewModel.recommendedProfiles.observeForever { }
        waitUntil { viewModel.recommendedProfiles.value?.size == 3 }

        viewModel.sendMessage(0, " ") // blank: nothing is sent
        viewModel.sendMessage(0, "Hi Zoe")
        waitUntil { viewModel.recommendedProfiles.value?.map { it.name } == listOf("Leo", "Mia") }
        viewModel.skipProfile(0)
        waitUntil { viewModel.recommendedProfiles.value?.map { it.name } == listOf("Mia") }
        synchronized(state) {
            assertEquals(listOf("Hi Zoe"), state.messages.filter { it.senderId == owner.id }.map { it.text })
            assertTrue(state.messages.none { it.receiverId == leo.id })
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
