/*
 * Lists the three idea states, each paired with its lowercase text value.
 */
package com.peltaza.app.data.model.pojo.ideas

enum class IdeasState(val state: String) {
    NORMAL("normal"),
    IN_PROGRESS("in_progress"),
    DONE("done")
}
