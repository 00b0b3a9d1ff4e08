/*
 * Sealed state for the top bar, whose one variant carries an optional style and whose one style is
 * linear progress.
 */
package com.peltaza.app.onboarding.ui.top

sealed class TopState {

    data class TopStateProgress(val indicator: TopProgressStyle?) : TopState() {
        sealed class TopProgressStyle {
            data class Linear(val progress: Float) : TopProgressStyle()

        }
    }

}
