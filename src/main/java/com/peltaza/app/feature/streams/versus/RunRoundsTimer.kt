/*
 * Drives a versus match in real time. After a get-ready pause, it walks the round list and waits
 * out each round's remaining wall-clock time. It then asks the server for that round's winner and
 * emits an event for each step. Its progress is kept on the interactor in localRoundCounter,
 * roundWinners and isRoundTimerUp. The loop stops early when the server reports the last round or
 * when either streamer has more than halfOfRounds wins. A final tally picks the winner, which a
 * streamer publishes on the IO dispatcher and a viewer caches locally.
 */
package com.peltaza.app.feature.streams.versus

import com.peltaza.app.feature.streams.versus.data.VersusConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Runs the versus rounds one after another, emits the round events and finally shows and stores the versus winner.
 */
suspend fun CoroutineScope.runRoundsTimer(
    interactor: VersusInteractor,
    versusConfig: VersusConfig,
    rounds: List<VersusConfig.RoundInfo>,
    halfOfRounds: Int
) {

    interactor.eventsSource.emit(VersusEvent.GetReady)
    delay(versusConfig.getReadyDelay)

    // RoundsInfo is emitted only while the counter is still 0, so a call that starts with a
    // non-zero counter skips it.
    if (interactor.localRoundCounter == 0) {
        val roundsInfoEvent =
            VersusEvent.RoundsInfo(interactor.leftStreamerId(), interactor.rightStreamerId(), rounds)
        interactor.eventsSource.emit(roundsInfoEvent)
        Timber.i("roundsInfoEvent = $roundsInfoEvent")
    }

    for ((round, roundInfo) in rounds.withIndex()) {

        val roundTimeLeft = roundInfo.endTs - System.currentTimeMillis()
        Timber.i("launchRoundsTimer() roundTimeLeft  $roundTimeLeft")
        interactor.localRoundCounter = round + 1
        Timber.i("round is ${round + 1}")
        // A round whose end timestamp has already passed gets no event, no server call and no
        // recorded winner, though the counter still moves past it.
        if (roundTimeLeft > 0) {
            // animate is true only while more than four fifths of the duration remains; for
            // example, a duration of 60000 needs more than 48000 ms left.
            val isActive = roundTimeLeft > roundInfo.duration - (roundInfo.duration / 5)
            val gift =
                interactor.giftsRepository.dao.getGiftById(versusConfig.oneClickGiftId)

            interactor.eventsSource.emit(
                VersusEvent.RoundStart(
                    versusId = versusConfig.versusId,
                    roundNumber = interactor.localRoundCounter,
                    timeToEnd = roundTimeLeft,
                    oneClickGift = gift,
                    animate = isActive
                )
            )

            delay(roundTimeLeft)

            if (round == rounds.size - 1) {
                interactor.isRoundTimerUp = true
            }

            val requestStartTs = System.currentTimeMillis()

            val response = withContext(Dispatchers.IO) {
                loadRoundInfo(interactor, interactor.localRoundCounter)
            }

            // A null response, including a failed request, stores -1 as this round's winner.
            interactor.roundWinners.add(response?.winner ?: -1)

            if (response?.lastRound == true) {
                interactor.isRoundTimerUp = true
                Timber.d("This is the last round. Should break the cycle $response")
                break
            } else {
                val leftId = interactor.leftStreamerId()
                val rightId = interactor.rightStreamerId()
                val leftWins = interactor.roundWinners.filterNotNull().filter { it == leftId }
                val rightWins = interactor.roundWinners.filterNotNull().filter { it == rightId }
                // More than halfOfRounds wins ends the match early; for example, with halfOfRounds
                // 1, a side's second win breaks the loop and skips RoundEnd and the cooldown.
                if (leftWins.size > halfOfRounds) {
                    interactor.isRoundTimerUp = true
                    Timber.i("launchRoundsTimer() leftWins.size > halfOfRounds ${interactor.roundWinners}")
                    break
                } else if (rightWins.size > halfOfRounds) {
                    interactor.isRoundTimerUp = true
                    Timber.i("launchRoundsTimer() rightWins.size > halfOfRounds ${interactor.roundWinners}")
                    break
                } else {
                    val requestTime = System.currentTimeMillis() - requestStartTs
                    val roundEndEvent = VersusEvent.RoundEnd(
                        interactor.localRoundCounter,
                        winnerHolder = interactor.createWinnerHolder(winnerId = response?.winner ?: -1)
                    )
                    interactor.eventsSource.emit(roundEndEvent)
                    delay(interactor.roundEndShowDelay)
                    interactor.eventsSource.emit(VersusEvent.CoolDown)
                    // Request time and result display time both come out of the cooldown, so the
                    // pause after a round stays near coolDownTimerTs; for example, 5000 - 300 -
                    // 2000 leaves 2700 ms.
                    val coolDownTime = interactor.coolDownTimerTs - requestTime - interactor.roundEndShowDelay
                    Timber.d("launchRoundsTimer() coolDownTime $coolDownTime AND REQUEST $requestTime")
                    if (coolDownTime > 0) {
                        delay(coolDownTime)
                    }
                }
            }
        }
    }

    // determine versus result here and show it to user
    val leftId = interactor.leftStreamerId()
    val rightId = interactor.rightStreamerId()
    val leftWins = interactor.roundWinners.filter { it == leftId }
    val rightWins = interactor.roundWinners.filter { it == rightId }
    Timber.i("loadVersusInfo :: leftId = $leftId, rightId = $rightId, leftWins = $leftWins, rightWins = $rightWins")
    // winnerId stays 0 when both sides have equal win counts, including when neither has any wins.
    var winnerId = 0L
    if (leftWins.size != rightWins.size) {
        if (leftWins.size > rightWins.size) {
            winnerId = leftId
        } else {
            winnerId = rightId
        }
    }

    interactor.eventsSource.emit(VersusEvent.ShowVersusResults(interactor.createWinnerHolder(winnerId)))

    // The results stay on screen for one cooldown period before the winner is published or cached.
    delay(interactor.coolDownTimerTs)

    if (interactor.dataHolder.currentUserIsAStreamer) { // if we are streamer -- publish result
        // The launched job runs in the receiver scope, so this function returns without waiting
        // for onRoundsTimerFinished.
        launch(Dispatchers.IO) {
            interactor.onRoundsTimerFinished(winnerId)
        }
    } else {
        interactor.cacheVersusWinner(winnerId, false, 0)
    }
}
