/*
 * Singleton Contest value with no data, so equality is identity.
 */
package com.peltaza.app.stream.components.contest.entity

object ContestSkeleton : Contest()
