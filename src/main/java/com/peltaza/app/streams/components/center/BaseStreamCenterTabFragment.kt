/*
 * Base type for the pages of the streaming center pager.
 */
package com.peltaza.app.streams.components.center

import androidx.fragment.app.Fragment

abstract class BaseStreamCenterTabFragment : Fragment() {
	
	abstract fun trackPageView()
	
}
