/*
 * A shared function object that does nothing, for callers that need a () -> Unit.
 */
package com.peltaza.app.groupchat.ui.screens

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
