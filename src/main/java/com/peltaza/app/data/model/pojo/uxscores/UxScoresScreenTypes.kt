/*
 * Enumerates six screen kinds, each paired with a lowercase type string.
 */
package com.peltaza.app.data.model.pojo.uxscores

enum class UxScoresScreenTypes(val type: String) {
    CES("ces"),
    CSAT("csat"),
    NPS("nps"),
    WHY("why"),
    WHAT("what"),
    THANKS("thanks")
}
