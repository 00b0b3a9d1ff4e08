package com.peltaza.app.regflow

import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.domain.RegflowInteractor
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the questionnaire rests on: only open questions come back, and a session the server ended is a failure. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class RegflowRulesTest {
    private val app = SignedInApp { name = "Ann" }
    private val repository = GlobalContext.get().get<RegflowInteractor>().remoteRegflowRepository

    @After
    fun tearDown() = app.close()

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
        assertEquals(mapOf("looking_for" to "friends"), TestBackend.state { app.owner.regflowAnswers.toMap() })
    }

    @Test
    fun aSessionTheServerEndedGivesAFailure() {
        // Signed out on the server: neither the access token nor its refresh is accepted.
        TestBackend.state { sessions.values.filter { it.userId == app.owner.id }.forEach(::closeSession) }
        assertTrue(runBlocking { repository.queryRegflowData() }.isFailure())
    }
}
