/*
 * Turns stored event rows into one upload batch, keeping their order and dropping id and
 * important; an empty list gives an empty batch.
 */
@file:JvmName("TrackEventEntityKt")

package com.peltaza.app.common.tracking.data

fun List<TrackEventEntity>.mapToBatchDTO(): BatchDTO {
    return BatchDTO(
        events = map { event ->
            BatchDTO.Event(
                action = event.action,
                data = event.data,
                senderId = event.senderId,
                ctx = event.ctx,
                mts = event.mts
            )
        }
    )
}
