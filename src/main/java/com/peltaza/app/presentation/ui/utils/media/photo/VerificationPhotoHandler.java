/*
 * Forwards photo lifecycle events to a listener for a verification photo, dropping the temp ids,
 * server ids and error details. It reports no progress, never asks for cropping, and skips the
 * chooser dialog by always requesting the CAM_VERIFICATION source.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.File;

public class VerificationPhotoHandler extends PhotoHandler {

    public OnVerificationPhotoListener mListener;

    public interface OnVerificationPhotoListener {
        void onPhotoStartLoading(File photo);

        void onPhotoCanceled();

        void onPhotoFinish();

        void onPhotoFailed();
    }

    /**
     * The listener must not be null, because every callback calls it without a check.
     */
    public VerificationPhotoHandler(OnVerificationPhotoListener listener) {
        mListener = listener;
    }

    @Override
    public void onPhotoCanceled(long tempId) {
        mListener.onPhotoCanceled();
    }

    @Override
    public void onPhotoFailed(ErrorResponse errorResponse, long tempId) {
        mListener.onPhotoFailed();
    }

    @Override
    public void onPhotoLoadingFinish(File url, long id, long tempId) {
        mListener.onPhotoFinish();
    }

    @Override
    public void onPhotoPrepareLoading(File url, long tempId) {
        mListener.onPhotoStartLoading(url);
    }

    /**
     * Upload progress is ignored for verification photos.
     */
    @Override
    public void transferred(int percentage, long id) {

    }

    public void queryUploadSource(final QueryUploadSourceListener queryListener) {
        queryListener.query(TakePhotoHelper.UploadSource.CAM_VERIFICATION);
    }

    @Override
    public int getSourceType() {
        return 4;
    }

    @Override
    public boolean isCropNeed() {
        return false;
    }
}
