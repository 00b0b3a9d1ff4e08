/*
 * Holds the suspended state of NewInAppNotification's close coroutine, so that when the awaited
 * step finishes it can re-enter that coroutine with the outcome.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import org.jetbrains.annotations.Nullable

@Suppress("UNCHECKED_CAST")
internal class CloseCoroutineContinuation(
		private val notification: NewInAppNotification,
		completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
	@JvmField
	internal var savedValue: Any? = null

	@JvmField
	internal var label: Int = 0
	@Nullable
	@JvmField
	internal var result: Any? = null
	/**
	 * Called on resume; the outcome is saved in result for closeCoroutine to read when it runs
	 * again.
	 */
	override fun invokeSuspend(`$result`: Any?): Any? {
		this.result = `$result`
		// sign bit marks the continuation as resumed for closeCoroutine
		this.label = this.label or Int.MIN_VALUE
		return NewInAppNotification._accessCloseCoroutine(notification, this as Continuation<Any>)
	}
}
