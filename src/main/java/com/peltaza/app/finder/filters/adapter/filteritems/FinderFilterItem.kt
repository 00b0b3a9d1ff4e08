/*
 * Base type for filter rows: each one is Parcelable and exposes a key and a title.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import android.os.Parcelable

abstract class FinderFilterItem : Parcelable {
    /**
     * Delegates compare this with fixed strings such as "gender", ignoring case.
     */
    abstract val key: String
    abstract val title: String
}
