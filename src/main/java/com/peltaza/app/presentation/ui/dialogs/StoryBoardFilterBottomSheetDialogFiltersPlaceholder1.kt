package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.galmetia.design.system.common.peltazaPlaceholder

class StoryBoardFilterBottomSheetDialogFiltersPlaceholder1(
    private val visible: Boolean
) : Function3<Modifier, Composer, Int, Modifier> {

    /**
     * Applies peltazaPlaceholder to the incoming modifier, passing visible through. Unlike the
     * restart lambdas, this forwards the caller's flags unchanged.
     */
    override fun invoke(it: Modifier, composer: Composer, flags: Int): Modifier {
        val placeholder: @Composable Modifier.() -> Modifier = {
            peltazaPlaceholder(
                visible
            )
        }
        // A composable lambda compiles to a function that also takes the composer and the change flags
        @Suppress("UNCHECKED_CAST")
        return (placeholder as Function3<Modifier, Composer, Int, Modifier>).invoke(it, composer, flags)
    }
}
