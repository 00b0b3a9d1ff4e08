package com.peltaza.app.feature.streams

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/** Qualifier of the Koin scope that the screens of one live stream share (scope id "LiveStream"). */
val StreamScopeQualifier: Qualifier = named("LiveStreamScope")

private const val STREAM_SCOPE_ID = "LiveStream"

/** The shared "LiveStream" scope, opened on first use and closed by LiveStreamViewModel.onCleared. */
fun Scope.streamScope(): Scope = getKoin().getOrCreateScope(STREAM_SCOPE_ID, StreamScopeQualifier)

fun ComponentCallbacks.streamScope(): Scope = getKoin().getOrCreateScope(STREAM_SCOPE_ID, StreamScopeQualifier)
