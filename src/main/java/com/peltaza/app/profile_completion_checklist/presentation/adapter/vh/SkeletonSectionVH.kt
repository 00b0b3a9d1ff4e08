/*
 * Holder with no view lookups; it only wraps the root view.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter.vh

import android.view.View

class SkeletonSectionVH(view: View) : BaseSectionVH(view)
