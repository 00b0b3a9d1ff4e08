/*
 * Callback with a single method, onClose, taking no arguments and returning nothing.
 */
package com.peltaza.app.presentation.ui.fragments;

public interface OnFragmentCloseListener {
    void onClose();
}
