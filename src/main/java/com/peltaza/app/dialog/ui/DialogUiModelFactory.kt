/*
 * Declares an empty factory class with no members or behavior.
 */
package com.peltaza.app.dialog.ui

class DialogUiModelFactory
