/*
 * Groups three field-less event classes, none of which carries any data.
 */
package com.peltaza.app.data.events

class ThreadEvents {
    class UpdateThread
    class OpenSupport
    class CleanUserEvent
}
