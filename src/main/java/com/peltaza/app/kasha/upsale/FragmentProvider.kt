/*
 * Wraps a fragment in a function that returns that same fragment on every call.
 */
package com.peltaza.app.kasha.upsale

import androidx.fragment.app.Fragment

private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
