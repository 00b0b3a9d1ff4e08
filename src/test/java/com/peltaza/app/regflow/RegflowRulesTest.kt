package com.peltaza.app.regflow

import com.peltaza.app.regflow.constructor.di.regflowModule
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.domain.RegflowInteractor
import com.peltaza.app.stubs.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** What the questionnaire rests on: only open questions come back, and a refused session is a failure. */
@RunWith(RobolectricTestRunner::class)
class RegflowRulesTest {

    private val backend = P08Backend(regflowModule)
    private val repository = GlobalContext.get().get<RegflowInteractor>().remoteRegflowRepository

    @After
    fun tearDown() = backend.close()

    @Test
    fun answeredQuestionsDropOutAndTheFinalScreenStaysLast() {
        runBlocking {
            repository.postRegflowData(RegflowPostResult("looking_for", "friends", 1))
            // An answer the question does not offer is refused and not stored.
            repository.postRegflowData(RegflowPostResult("mood", "opera", 2))
        }
        val steps = runBlocking { repository.queryRegflowData() }.getOrNull()!!
        assertEquals(listOf("mood", "interests", "distance", "age_range", "regflow_final"), steps.map {
            when (it) {
                is RegflowData.RegflowListData -> it.key
                is RegflowData.RegflowPhotoData -> it.key
                is RegflowData.RegflowSliderData -> it.key
                is RegflowData.RegflowRangeSliderData -> it.key
                is RegflowData.RegflowFinalData -> it.key
                RegflowData.Empty -> ""
            }
        })
        assertEquals(mapOf("looking_for" to "friends"), backend.state { backend.user.regflowAnswers.toMap() })
    }

    @Test
    fun anExpiredSessionGivesAFailure() {
        backend.state { BackendStandIn.state.expireAccessTokens() }
        assertTrue(runBlocking { repository.queryRegflowData() }.isFailure())
    }
}
