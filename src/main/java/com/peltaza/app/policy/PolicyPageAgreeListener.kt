/*
 * Single-method callback interface; implementers supply the onFinish reaction.
 */
package com.peltaza.app.policy

interface PolicyPageAgreeListener {

    fun onFinish()
}
