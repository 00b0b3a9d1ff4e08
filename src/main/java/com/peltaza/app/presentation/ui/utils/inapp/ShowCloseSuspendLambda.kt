/*
 * Wraps NewInAppNotification's close coroutine as a two-argument suspend block over a
 * CoroutineScope, driven by label as a two-step state machine. The first entry calls
 * closeCoroutine once and passes on COROUTINE_SUSPENDED if it suspends; the resumed entry rethrows
 * a failure or returns Unit. Any other label means resume came before invoke and throws.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

@Suppress("UNCHECKED_CAST")
internal class ShowCloseSuspendLambda(
        private val notification: NewInAppNotification,
        completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField
    internal var label = 0

    /**
     * Starts on a new instance rather than this one, so each call gets its own label and one
     * instance is never resumed twice.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return ShowCloseSuspendLambda(notification, continuation as Continuation<Any?>).invokeSuspend(Unit)
    }

    @Nullable
    override fun invokeSuspend(`$result`: Any?):Any?{
        val suspended = COROUTINE_SUSPENDED
        val closeResult: Any?
        when (this.label) {
            0 -> {
            ResultKt.throwOnFailure(`$result`)
            // Advancing first keeps a later resume from re-entering the close call.
            this.label = 1
            closeResult = NewInAppNotification._accessCloseCoroutine(notification, this as Continuation<Any>)
            if (closeResult === suspended) {
                return suspended
            }
        }
            1 -> {
                ResultKt.throwOnFailure(`$result`)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }

    @NotNull
    override fun create(@Nullable value: Any?, @NotNull completion: Continuation<*>): Continuation<Unit> {
        // Same fresh-instance rule as invoke; the value argument is ignored.
        return ShowCloseSuspendLambda(notification, completion as Continuation<Any?>) as Continuation<Unit>
    }

}
