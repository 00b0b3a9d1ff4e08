package com.peltaza.app.me

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotViewModel
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotViewModel.Navigation
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #47: the support bot shows the server's questions, opens a question's sub-questions, goes
 * back a step, and closes when backed out of its first screen. Bound by the app's Koin.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SupportBotTest {
    private lateinit var app: MeTestApp

    @After
    fun tearDown() = app.close()

    @Test
    fun questionsOpenTheirSubQuestionsAndBackClosesTheBot() {
        app = MeTestApp()
        app.state {
            fun question(id: Long, label: String, items: List<Map<String, Any?>>? = null) =
                mapOf("id" to id, "type" to 1, "label" to label, "trackLabel" to "q$id", "items" to items)
            BackendStandIn.state.supportQuestions.addAll(listOf(
                question(1, "Payments", listOf(question(11, "Refunds"), question(12, "Subscriptions"))),
                question(2, "My account")
            ))
        }
        val bot = GlobalContext.get().get<AutobotViewModel>()
        val screens = ArrayList<Navigation>()
        bot._routeLiveData.observeForever { screens.add(it) }
        app.waitFor { screens.isNotEmpty() }
        val first = screens.last() as Navigation.ScreenQuestion
        assertEquals(listOf("Payments", "My account"), first.questions.map { it.label })

        bot.checkQuestion(first.questions[0])
        app.waitFor { screens.last() is Navigation.ScreenSubQuestion }
        val sub = screens.last() as Navigation.ScreenSubQuestion
        assertEquals("Payments", sub.title)
        assertEquals(listOf("Refunds", "Subscriptions"), sub.questions.map { it.label })

        bot.onBackClick()
        assertTrue(screens.last() === first)
        bot.onBackClick()
        assertTrue(screens.last() === Navigation.OnClose)
    }
}
