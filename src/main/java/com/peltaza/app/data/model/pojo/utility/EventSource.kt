/*
 * Enum pairing ELIXIR with integer code 1, held in a mutable field.
 */
package com.peltaza.app.data.model.pojo.utility

enum class EventSource(var state: Int) {
    ELIXIR(1)
}
