/*
 * Event payload holding a single complaint id, which may be null.
 */
package com.peltaza.app.data.events

data class ComplaintEvents(val complaintId: Long?)
