/*
 * Defines country search events; its one case carries the chosen country item.
 */
package com.peltaza.app.phone

import com.peltaza.app.auth.phone.data.CountrySearchItem

sealed class CountrySearchEvents {
    class CountryCodeChangeEvent(val item: CountrySearchItem.CountryItem) : CountrySearchEvents()
}
