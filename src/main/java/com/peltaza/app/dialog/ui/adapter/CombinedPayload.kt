package com.peltaza.app.dialog.ui.adapter

/**
 * Folds the payloads DiffUtil queued for one row into one change: the oldest item before the
 * first change and the newest item after the last one.
 */
fun <T> List<DialogAdapter.Change<T>>.createCombinedPayload(): DialogAdapter.Change<T> =
    DialogAdapter.Change(first().oldItem, last().newItem)

/**
 * The same for the untyped payload list a RecyclerView adapter receives; anything that is not a
 * Change is skipped.
 */
@JvmName("createCombinedPayloadOfAny")
fun createCombinedPayload(payloads: List<Any>): DialogAdapter.Change<Any?> =
    payloads.filterIsInstance<DialogAdapter.Change<Any?>>().createCombinedPayload()

operator fun <T> DialogAdapter.Change<T>.component1(): T = oldItem

operator fun <T> DialogAdapter.Change<T>.component2(): T = newItem
