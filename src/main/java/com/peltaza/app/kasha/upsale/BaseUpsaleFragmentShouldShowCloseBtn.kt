package com.peltaza.app.kasha.upsale

import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Определение должен ли отображаться крестик
 */
internal fun shouldShowCloseBtn(
    btnAppearance: CloseBtnAppearance,
): suspend CoroutineScope.() -> Boolean = {
    delay(btnAppearance.closeBtnDelay.toLong() * 1000) //делей в милисек
    true
}
