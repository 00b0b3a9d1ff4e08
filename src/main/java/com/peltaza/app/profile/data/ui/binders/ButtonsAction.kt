/*
 * A closed set of two button actions, each a stateless singleton.
 */
package com.peltaza.app.profile.data.ui.binders

sealed class ButtonsAction {
    object ThreadAction : ButtonsAction()
    object CrushRequestAction: ButtonsAction()
}
