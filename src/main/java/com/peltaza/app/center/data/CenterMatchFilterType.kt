package com.peltaza.app.center.data

/** The matches tab's server filter: matches that already have a conversation, then those without. */
enum class CenterMatchFilterType(val filter: String) {
    WITH_DIALOG("with_dialog"),
    NO_DIALOG("no_dialog")
}
