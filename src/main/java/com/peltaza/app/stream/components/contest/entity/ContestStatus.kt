/*
 * Three singleton states, and because ContestStatus extends Contest, a status can also stand alone
 * as a piece.
 */
package com.peltaza.app.stream.components.contest.entity

sealed class ContestStatus : Contest() {
    object Active : ContestStatus()
    object NotStarted : ContestStatus()
    object Finished : ContestStatus()
}
