/*
 * When called with no arguments, it passes the stored isReported flag to onEndReenter.
 */
package com.peltaza.app.profile.data.photo

class ReenterCallback(
        private val onEndReenter: (Boolean) -> Unit,
        private val isReported: Boolean
): () -> Unit {
    override fun invoke() {
        onEndReenter(isReported)
    }
}
