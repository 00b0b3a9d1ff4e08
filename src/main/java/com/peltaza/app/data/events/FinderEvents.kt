/*
 * Groups one field-less event class that carries no data at all.
 */
package com.peltaza.app.data.events

class FinderEvents {
    class OpenFilter
}
