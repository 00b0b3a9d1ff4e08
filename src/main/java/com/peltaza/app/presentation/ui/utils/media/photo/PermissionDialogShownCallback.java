/*
 * Kotlin no-argument callback that TakePhotoHelper's camera and gallery flows pass to
 * PermissionsDelegate.requestPermissions. When invoked, it sends the
 * photo_upload_permission_dialog_show tracking event through the UploadPhotoHelper set as
 * permission listener, and does nothing when no listener is set.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.common.remote.TrackingRequestCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class PermissionDialogShownCallback implements Function0
{
    private final TakePhotoHelper photoHelper;

    PermissionDialogShownCallback(TakePhotoHelper photoHelper)
    {
        this.photoHelper = photoHelper;
    }

    @Override
    public Object invoke()
    {
        TakePhotoHelper.OnPermissionResultListener listener = photoHelper.mPermissionResultListener;
        if (listener != null) {
            ((UploadPhotoHelper) listener).mTrackService
                    .trackEvent("photo_upload_permission_dialog_show", true, null)
                    .enqueue(TrackingRequestCallback.INSTANCE);
        }
        // Function0 must return an object, and Unit.INSTANCE is Kotlin's no-value result.
        return Unit.INSTANCE;
    }
}
