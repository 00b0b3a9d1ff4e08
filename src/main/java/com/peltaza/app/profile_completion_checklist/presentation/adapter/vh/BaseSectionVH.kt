/*
 * Common parent of the section holders; it only keeps the row's root view.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View

abstract class BaseSectionVH(val view: View)
