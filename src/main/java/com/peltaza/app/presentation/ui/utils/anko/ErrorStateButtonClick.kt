package com.peltaza.app.presentation.ui.utils.anko

import android.view.View
import org.jetbrains.anko._LinearLayout

// Forwards the button click to the callback with the surrounding vertical layout instead of the button itself.
class ErrorStateButtonClick(
    private val onBtnClick: (View) -> Unit,
    private val verticalLayout: _LinearLayout
) : ((View) -> Unit) {
    /**
     * Because this class is a (View) -> Unit, instances can be passed directly as click handlers.
     */
    override fun invoke(btn: (View)) {
        onBtnClick.invoke(verticalLayout)
    }
}
