/*
 * Sealed root shared by the contest pieces, which lets `when` checks over them be exhaustive.
 */
package com.peltaza.app.stream.components.contest.entity

sealed class Contest
