/*
 * Forwards the policy page's finish event to the action given at construction.
 */
package com.peltaza.app.auth.login.fragment

import com.peltaza.app.policy.PolicyPageAgreeListener

class GdprAgreeListener(private val doNextActionAfterPolicy: () -> Unit) : PolicyPageAgreeListener {
  override fun onFinish() {
    doNextActionAfterPolicy()
  }
}
