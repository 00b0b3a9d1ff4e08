// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.peltaza.app.feature.streams

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation handed to int.createOrJoinStream; resuming it re-enters that method with this same
 * object.
 */
class CreateOrJoinStreamContinuation (private val int: LiveStreamViewModel,result: Continuation<Any?>?)  : ContinuationImpl(result){
        var spilledInt = 0
        var spilled0: Any? = null
        var spilled1: Any? = null
        var label: Int = 0
        var result : Any? = null


        /**
         * Stores the received result, sets the highest bit of label while keeping its lower bits,
         * and returns whatever createOrJoinStream(0L, this) returns.
         */
        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result
            this.label =this.label or Integer.MIN_VALUE

            return int.createOrJoinStream(0L,this)

        }

}
