package com.peltaza.app.presentation.ui.utils.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * [CoroutineScope] that can be detached and attached again.
 *
 * [detachCoroutineScope] cancels every coroutine launched in the scope; launches made after it do
 * not run until [attachCoroutineScope] gives the scope a new job. A new scope starts attached.
 *
 * @param dispatcherName name given to the scope's coroutines.
 * @param context context the coroutines run in (a [Job] in it is replaced by the scope's own).
 */
class CancelableCoroutineScope(
    dispatcherName: String,
    context: CoroutineContext = Dispatchers.Main.immediate
) : CoroutineScope {

    constructor(dispatcherName: String, dispatcher: CoroutineDispatcher) :
        this(dispatcherName, context = dispatcher)

    private val baseContext = context + CoroutineName(dispatcherName) + ScopeElement(this)

    @Volatile
    private var job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = baseContext + job

    fun attachCoroutineScope() {
        if (!job.isActive) {
            job = SupervisorJob()
        }
    }

    fun detachCoroutineScope() {
        job.cancel()
    }
}

/** Attaches the [CancelableCoroutineScope] whose context this scope uses (e.g. a presenter delegating to one). */
fun CoroutineScope.attachCoroutineScope() {
    coroutineContext[ScopeElement]?.scope?.attachCoroutineScope()
}

/** Detaches the [CancelableCoroutineScope] whose context this scope uses. */
fun CoroutineScope.detachCoroutineScope() {
    coroutineContext[ScopeElement]?.scope?.detachCoroutineScope()
}

private class ScopeElement(val scope: CancelableCoroutineScope) : AbstractCoroutineContextElement(ScopeElement) {
    companion object Key : CoroutineContext.Key<ScopeElement>
}
