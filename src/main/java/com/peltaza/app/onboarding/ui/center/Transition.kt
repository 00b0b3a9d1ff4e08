/*
 * Plain immutable record that pairs an id and type with a next id and a Long-to-Long map.
 */
package com.peltaza.app.onboarding.ui.center

data class Transition(val id: Long,
                      val type: String,
                      val nextId: Long,
                      val relationMap: Map<Long, Long>,
                      )
