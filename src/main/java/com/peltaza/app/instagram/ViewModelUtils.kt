/*
 * Holds three unrelated helpers: a centered crop for an aspect ratio, a guarded call on an
 * AtomicReference listener, and ViewModel lookup from a Koin scope.
 */
@file:JvmName("ViewModelUtils")

package com.peltaza.app.instagram

import android.graphics.Rect
import android.os.RemoteException
import androidx.lifecycle.StateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.internal.ads.zzexb
import com.google.android.gms.location.zzae
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.Size
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.factory.DefaultViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

fun computeCrop(
	size: Size,
	ratio: AspectRatio
): Rect {
	var w = size.width
	var h = size.height
	// Already at the requested ratio: keep the whole frame.
	if (abs(ratio.toFloat() - AspectRatio.of(size.width, size.height).toFloat()) <= 0.0005f) {
		return Rect(0, 0, w, h)
	}

	var roundW: Int
	var roundH: Int
	if (AspectRatio.of(w, h).toFloat() > ratio.toFloat()) {
		// width is greater. This means we have to crop left-right.
		roundH = h
		roundW = Math.round(ratio.toFloat() * h)
	} else {
		// height is greater. This means we have to crop top-bottom.
		roundW = w
		roundH = Math.round(w / ratio.toFloat())
	}
	// Half of the trimmed amount comes off each side. For example, 1920x1080 at 4:3 gives 1.778 >
	// 1.333, so roundW = round(1.333 × 1080) = 1440 and the result is Rect(240, 0, 1680, 1080).
	return Rect(Math.round((w - roundW).toFloat() / 2F),
		(Math.round((h - roundH).toFloat() / 2F)),
		(roundW + Math.round((w - roundW).toFloat() / 2F)),
		(roundH + Math.round((h - roundH).toFloat() / 2F))
	)
}

fun <T> dispatchToListener(
	listenerReference: AtomicReference<T>,
	op: zzexb<T>
) {
	// An empty reference skips the call.
	val listener = listenerReference.get() ?: return
	// Both caught exceptions are logged and swallowed, and any other exception still reaches the
	// caller.
	try {
		op.zza(listener!!)
	} catch (e: RemoteException) {
		zze.zzl("#007 Could not call remote method.", e)
	} catch (e: NullPointerException) {
		zze.zzj("NullPointerException occurs when invoking a method from a delegating listener.", e)
	}
}

fun Scope.getViewModel(
	qualifier: Qualifier? = null,
	owner: () -> ViewModelOwner,
	clazz: KClass<*>,
	key: (() -> Any?)? = null,
	parameters: (() -> ParametersHolder)? = null
): ViewModel {
	val vmOwner = owner()
	val instance = zzae(clazz, qualifier, null, parameters, vmOwner.store, vmOwner.stateRegistry)
	// StateViewModelFactory is used when instance.zzf is set, and DefaultViewModelFactory
	// otherwise.
	val viewModelProvider: ViewModelProvider = ViewModelProvider(
		instance.zze as ViewModelStore,
		if (instance.zzf != null) StateViewModelFactory(
			this,
			instance
		) else DefaultViewModelFactory(this, instance)
	)
	@Suppress("UNCHECKED_CAST")
	val javaClass = (instance.zza as KClass<*>).java as Class<ViewModel>
	// A qualifier's string becomes the provider key, so ViewModels of one class with different
	// qualifiers are kept apart in the store.
	val viewModelQualifier = instance.zzb as Qualifier?
	return if (viewModelQualifier == null) viewModelProvider.get(javaClass) else viewModelProvider.get(
		viewModelQualifier.toString(),
		javaClass
	)
}
