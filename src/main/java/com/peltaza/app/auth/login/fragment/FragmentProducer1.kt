/*
 * Supplier that returns the same fragment it was built with, every call.
 */
package com.peltaza.app.auth.login.fragment

import androidx.fragment.app.Fragment

class FragmentProducer1(private val fragment: Fragment) : () -> Fragment {
  override fun invoke(): Fragment {
    return fragment
  }
}
