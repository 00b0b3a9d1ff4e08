/*
 * Holds an empty lambda that does nothing when invoked.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal val SendThreadDoOnFail = { }
