package com.peltaza.app.ui.dialogs

/**
 * Parts of a corner dialog described in code.
 */
class CornerDialogFragmentBuilder {

    /**
     * A dialog button: its label and what a tap does with the dialog.
     */
    class CornerDialogButton(val text: String) {
        var onClick: ((CornerDialogFragment) -> Unit)? = null
    }
}
