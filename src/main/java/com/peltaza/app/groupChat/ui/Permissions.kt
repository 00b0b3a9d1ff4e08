package com.peltaza.app.groupchat.ui

import android.Manifest
import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun RequestChatAudioPermissionScreen(
    onGranted: () -> Unit,
    onRequested: () -> Unit,
    navigateToSettings: () -> Unit,
) {
    val runtimePermissionRequest =
        rememberPermissionState(Manifest.permission.RECORD_AUDIO)
    val scope = rememberCoroutineScope()

    // Order matters: granted is checked first, and a false shouldShowRationale means either never
    // asked or denied with no rationale to show, which permissionRequested tells apart.
    when {
        runtimePermissionRequest.hasPermission -> onGranted()
        !runtimePermissionRequest.shouldShowRationale -> {
            // Once a request was made and no rationale is offered, asking again would show no
            // dialog, so Settings is the only way left to grant it.
            if (runtimePermissionRequest.permissionRequested) {
                // Permission denied and should not show rationale - direct
                // the user to Settings
                navigateToSettings()
            } else {
                // The request is launched on the main thread; onRequested runs as soon as the
                // dialog is launched, not after the user answers.
                scope.launch(Dispatchers.Main) {
                    runtimePermissionRequest.launchPermissionRequest()
                    onRequested()
                }
            }
        }
        else -> scope.launch(Dispatchers.Main) {
            // Permission has been denied before but we can request it again
            // could show an explanation to the user as to why the permission
            // is needed prior to this request
            runtimePermissionRequest.launchPermissionRequest()
            onRequested()
        }
    }
}


@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun RequestChatVideoPermissionScreen(
    onGranted: () -> Unit,
    onRequested: () -> Unit,
    navigateToSettings: () -> Unit,
) {
    val runtimePermissionRequest =
        rememberPermissionState(Manifest.permission.CAMERA)
    val scope = rememberCoroutineScope()

    // Same decision order as the audio screen, applied to CAMERA.
    when {
        runtimePermissionRequest.hasPermission -> onGranted()
        !runtimePermissionRequest.shouldShowRationale -> {
            if (runtimePermissionRequest.permissionRequested) {
                // Permission denied and should not show rationale - direct
                // the user to Settings
                navigateToSettings()
            } else {
                scope.launch(Dispatchers.Main) {
                    runtimePermissionRequest.launchPermissionRequest()
                    onRequested()
                }
            }
        }
        else -> scope.launch(Dispatchers.Main) {
            // Permission has been denied before but we can request it again
            // could show an explanation to the user as to why the permission
            // is needed prior to this request
            runtimePermissionRequest.launchPermissionRequest()
            onRequested()
        }
    }
}
