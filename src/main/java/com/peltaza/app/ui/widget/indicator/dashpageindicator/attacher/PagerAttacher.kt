/*
 * Lets an indicator release the pager it is attached to.
 */
package com.peltaza.app.ui.widget.indicator.dashpageindicator.attacher

interface PagerAttacher<T> {
    fun detachFromPager()
}
