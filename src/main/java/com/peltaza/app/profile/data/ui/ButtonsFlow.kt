/*
 * A cold flow that maps a nullable profile flow to Buttons. Each collect subscribes to the source
 * again and routes every value through a new ButtonsCollector bound to the fragment.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.local.FullProfileEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ButtonsFlow(
    private val source: Flow<FullProfileEntity?>,
    private val fragment: ProfileFragment
) : Flow<Buttons> {
    override suspend fun collect(collector: FlowCollector<Buttons>) {
        source.collect(
            ButtonsCollector<FullProfileEntity?>(collector, fragment)
        )
    }
}
