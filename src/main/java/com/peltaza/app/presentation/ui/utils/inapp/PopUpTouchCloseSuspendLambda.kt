/*
 * Runs NewInAppNotification's close coroutine as a suspend block taking a CoroutineScope. At label
 * 0 it moves to label 1 and calls closeCoroutine with itself as the continuation; if that returns
 * COROUTINE_SUSPENDED the block returns it too and is later resumed at label 1, where it only
 * rethrows a failed result. Both paths end with Unit.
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
internal class PopUpTouchCloseSuspendLambda(
        private val notification: NewInAppNotification,
        completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField
    internal var label = 0

    /**
     * Builds a fresh instance each time, so every run starts at label 0 instead of reusing this
     * one's state.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return PopUpTouchCloseSuspendLambda(notification, continuation as Continuation<Any?>).invokeSuspend(Unit)
    }

    @Nullable
    override fun invokeSuspend(`$result`: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val closeResult: Any?
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(`$result`)
                // Set before the call so that a resume after suspension lands in case 1 rather
                // than closing again.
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
        return PopUpTouchCloseSuspendLambda(notification, completion as Continuation<Any?>) as Continuation<Unit>
    }
}
