// Older members of VersusInteractor, kept out of the build (build/excluded.txt): this private rounds
// timer (VersusView, VersusSide, BattleRoundTick, timer(), VERSUS_ROUNDS_TICK_DELAY, RoundEnd(winnerId,
// showDiamond, ..)) and disqualification call (api.versusDisqualification) are written against classes
// not in the tree. The class calls the newer runRoundsTimer (RunRoundsTimer.kt) and
// notifyServerOfDisqualification (NotifyServerOfDisqualification.kt) that match VersusEvent.
// Body of class VersusInteractor:

    private suspend fun runRoundsTimer(
        versusConfig: VersusConfig,
        roundEndTs: List<VersusConfig.RoundInfo>,
        totalCoinsToWin: Int
    ) {
        val roundsCount = roundEndTs.size
        val leftSideId = leftStreamerId()
        val rightSideId = rightStreamerId()
        for (index in roundEndTs.indices) {
            val roundInfo = roundEndTs[index]
            val endTs = roundInfo.endTimeStampInSeconds
            // Seconds left until the round ends; zero or negative when the end time has already
            // passed.
            val timerValue = endTs - (System.currentTimeMillis() / 1000L)
            val coinsStreamerId = roundInfo.winnerId
            val rightSideLosing = rightSideId != coinsStreamerId
            // leftSideCoins + rightSideCoins always equals currentRoundNumber. For example, at
            // index 2 with rightSideLosing true, left gets 2 and right gets 1; with it false, left
            // gets 3 and right gets 0.
            val leftSideCoins = if (rightSideLosing) index else index + 1
            val rightSideCoins = index - leftSideCoins + 1
            val currentRoundNumber = index + 1
            // True for rounds 5, 10, 15 and so on.
            val showDiamond = currentRoundNumber % 5 == 0
            Timber.i("Round $currentRoundNumber, showDiamond = $showDiamond, timerValue = $timerValue, endTs = $endTs")
            val timer = timer<BattleRoundTick>(
                this,
                VERSUS_ROUNDS_TICK_DELAY,
                VERSUS_ROUNDS_TICK_DELAY,
                timerValue.toInt()
            )
            timer.collect { roundTick ->
                val roundEndEvent: VersusEvent
                val leftOnLastSec = leftSideCoins == totalCoinsToWin - 1
                val leftOnWin = leftSideCoins == totalCoinsToWin
                // Low-time styling covers the last 10 seconds of a round.
                val versusTimerLow = roundTick.millisUntilFinished <= 10000L
                val rightOnLastSec = rightSideCoins == totalCoinsToWin - 1
                val rightOnWin = rightSideCoins == totalCoinsToWin
                val versusViewLeftSide = VersusSide(
                    streamerId = leftSideId,
                    isLastSecond = leftOnLastSec,
                    isOnWin = leftOnWin,
                    coinsCount = leftSideCoins,
                    shouldShowDiamond = showDiamond
                )
                val versusViewRightSide = VersusSide(
                    streamerId = rightSideId,
                    isLastSecond = rightOnLastSec,
                    isOnWin = rightOnWin,
                    coinsCount = rightSideCoins,
                    shouldShowDiamond = showDiamond
                )
                // A side with no coins gets the diamond only from the second round on.
                val rightSideShowCoins = (rightSideCoins == 0) && index > 0
                val leftSideShowCoins = (leftSideCoins == 0) && index > 0
                val versusView = VersusView(
                    timeValue = roundTick.millisUntilFinished,
                    isTimeLow = versusTimerLow,
                    rightSide = versusViewRightSide,
                    leftSide = versusViewLeftSide,
                    showRightDiamond = rightSideShowCoins,
                    showLeftDiamond = leftSideShowCoins
                )
                if (roundTick is Started) {
                    eventsSource.emit(
                        VersusEvent.NextRound(
                            remainingTimeMillis = roundTick.millisUntilFinished,
                            roundIndex = currentRoundNumber,
                            roundsCount = roundsCount,
                            isLaunched = roundTick.isLaunched,
                            isRightCoinsHit = rightSideLosing,
                            versusView = versusView
                        )
                    )
                } else if (roundTick is Finished) {
                    localRoundCounter++
                    val roundNum = currentRoundNumber
                    // The round number is stored as diamondsCount and showDiamond as
                    // fromDisqualification of the cached winner.
                    cacheVersusWinner(coinsStreamerId, showDiamond, roundNum)
                    roundEndEvent = VersusEvent.RoundEnd(
                        winnerId = coinsStreamerId,
                        showDiamond = showDiamond,
                        roundIndex = currentRoundNumber,
                        roundsCount = roundsCount,
                        versusView = versusView
                    )
                    eventsSource.emit(roundEndEvent)
                }
            }
            // A 2 s pause follows every round, including the last, before the next timer starts.
            if (roundEndShowDelay > 0) {
                Timber.d("Round end. Show delay = $roundEndShowDelay")
                delay(roundEndShowDelay)
            }
        }
        Timber.d("Rounds complete. Show delay = $roundEndShowDelay")
        isRoundTimerUp = true
        eventsSource.emit(VersusEvent.RoundsComplete)
        // The results wait 10 s in debug builds and 5 s otherwise.
        delay((if (BuildConfig.DEBUG) 10000L else 5000L))
        // With winner id 0, neither side is marked as winner unless a streamer id is 0.
        eventsSource.emit(VersusEvent.ShowVersusResults(createWinnerHolder(0)))
    }

    /**
     * coroutineScope waits for the launched request, so the caller suspends until it ends.
     * Failures are only logged.
     */
    private suspend fun notifyServerOfDisqualification() = coroutineScope {
        // Falls back to 0 when no versus config is set.
        val versusId = versusConfig?.versusId ?: 0L
        launch(IO) {
            try {
                api.versusDisqualification(versusId).use {
                    Timber.i("notifyServerOfDisqualification successfully = ${it.string()}")
                }
            } catch (e: Exception) {
                Timber.e(e, "notifyServerOfDisqualification onFailure")
            }
        }
    }

