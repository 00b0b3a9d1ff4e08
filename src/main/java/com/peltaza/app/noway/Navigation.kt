/*
 * Sealed navigation type that declares UnBan as a stateless event.
 */
package com.peltaza.app.noway

sealed class Navigation {
    object UnBan: Navigation()
}
