/*
 * Holds the source that a join result came from.
 */
package com.peltaza.app.feature.streams.livetalk

class LTJoinResult(val source: LTJoinSource)
