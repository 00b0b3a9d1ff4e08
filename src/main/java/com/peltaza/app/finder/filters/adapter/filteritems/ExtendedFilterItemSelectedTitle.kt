/*
 * Stateless function object that maps any filter item to its title, for use wherever a
 * (FinderFilterItem) -> CharSequence is expected.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

object ExtendedFilterItemSelectedTitle : (@ParameterName(name = "v") FinderFilterItem) -> CharSequence {
    override fun invoke(v: FinderFilterItem): CharSequence {
        return v.title
    }
}
