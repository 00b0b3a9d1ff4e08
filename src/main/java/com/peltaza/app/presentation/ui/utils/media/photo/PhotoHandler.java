/*
 * Abstract receiver for the stages of one photo upload: preparing, progress in percent, finish
 * with the server id, cancellation and failure. Every stage is keyed by the temporary id of the
 * local photo, so one handler can follow several uploads at once.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.File;

public abstract class PhotoHandler
{

    /**
     * Callback shape for code that needs to be told which upload source was chosen.
     */
    public interface QueryUploadSourceListener {
        void query(TakePhotoHelper.UploadSource source);
    }

    public PhotoHandler()
    {

    }

    /**
     * Is cropping is needed after photo selected
     *
     * @return true to force open photo cropping.
     * */
    public abstract boolean isCropNeed();

    public abstract int getSourceType();

    public abstract void onPhotoPrepareLoading(File file, long tempId);

    public abstract void onPhotoLoadingFinish(File file, long id, long tempId);

    public abstract void onPhotoCanceled(long tempId);

    public abstract void onPhotoFailed(ErrorResponse er, long tempId);

    public abstract void transferred(int percent, long tempId);

    /**
     * Set by the caller; ThreadUploadPhotoHandler reads it to decide whether cropping is needed.
     */
    public TakePhotoHelper.UploadSource source;

}
