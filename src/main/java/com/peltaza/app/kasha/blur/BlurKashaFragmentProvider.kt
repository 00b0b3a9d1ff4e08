package com.peltaza.app.kasha.blur

import androidx.fragment.app.Fragment

/**
 * Supplies this fragment itself as the owner of its view models.
 */
fun Fragment.getBlurViewModelOwnerProducer(): () -> Fragment = { this }
