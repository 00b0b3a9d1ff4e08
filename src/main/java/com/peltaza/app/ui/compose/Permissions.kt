/*
 * Runs the RECORD_AUDIO permission flow through Accompanist and reports the result through three
 * callbacks. The effect is keyed on three flags: granted, requested and show-rationale. When any
 * of them changes, it runs again and picks one branch.
 */
package com.peltaza.app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ExperimentalPermissionsApi
@Composable
fun RequestAudioPermissionScreen(
    onGranted: () -> Unit,
    onRequested: () -> Unit,
    navigateToSettings: () -> Unit
) {
    val audioPermissionState =
        rememberPermissionState(android.Manifest.permission.RECORD_AUDIO)
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(
        audioPermissionState.hasPermission,
        audioPermissionState.permissionRequested,
        audioPermissionState.shouldShowRationale
    ) {
    when {
        audioPermissionState.hasPermission -> {
            onGranted()
        }
        // The permission was asked for before and no rationale is allowed. On a first visit both
        // flags are false, so that case falls through to the request branch instead.
        !audioPermissionState.shouldShowRationale && audioPermissionState.permissionRequested -> {
            navigateToSettings()
        }
        else -> {
            // onRequested is called right after the request is launched in the same coroutine,
            // without waiting for the user's answer.
            coroutineScope.launch(Dispatchers.Main) {
                audioPermissionState.launchPermissionRequest()
                onRequested()
            }
        }
    }
    }
}
