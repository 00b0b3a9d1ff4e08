/*
 * Builds an actor: a coroutine that owns a channel, runs the block as its receiver, and is handed
 * back to callers as a SendChannel. The context is merged with the scope's, a channel of the given
 * capacity is made, and the start mode picks between a lazy and an eager coroutine before it is
 * started.
 */
package com.peltaza.app

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.channels.ActorCoroutine
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.LazyActorCoroutine
import kotlinx.coroutines.channels.SendChannel

fun <E> CoroutineScope.actor(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ActorScope<E>.() -> Unit
): SendChannel<E> {
    // Combines the scope's context with the extra context passed in.
    val newContext = newCoroutineContext(context)
    val channel = Channel<E>(capacity)
    val coroutine = if (start.isLazy)
        // The lazy variant keeps the block so it can start it later, on first use.
        LazyActorCoroutine(newContext, channel, block) else
        ActorCoroutine(newContext, channel, active = true)
    // Runs once the actor completes, with the failure cause or null.
    if (onCompletion != null) coroutine.invokeOnCompletion(handler = onCompletion)
    coroutine.start(start, coroutine, block)
    return coroutine
}
