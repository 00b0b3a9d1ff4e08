/*
 * Adds a Fragment extension that resolves a ViewModel through the fragment's Koin scope. It passes
 * the given owner, qualifier and parameters on to Scope.getViewModel.
 */
@file:JvmName("SharedViewModelUtils")

package com.peltaza.app.instagram

import androidx.compose.ui.util.getKoinScope
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.google.android.gms.internal.maps.zzi
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@JvmField
var bitmapDescriptorFactory: zzi? = null

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> Fragment.getSharedViewModel(
	qualifier: Qualifier? = null,
	clazz: KClass<T>,
	owner: () -> ViewModelOwner,
	parameters: (() -> ParametersHolder)? = null
): T {
	// The cast to T is unchecked, so if clazz does not match T the error shows up only where the
	// result is used.
	return getKoinScope().getViewModel(
		qualifier,
		owner,
		clazz,
		parameters = parameters
	) as T
}
