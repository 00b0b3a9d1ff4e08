/*
 * Supplier that returns the fragment given at construction on every call.
 */
package com.peltaza.app.auth.login.fragment

import androidx.fragment.app.Fragment

class FragmentProducer2(private val fragment: Fragment) : () -> Fragment {
  override fun invoke(): Fragment {
    return fragment
  }
}
