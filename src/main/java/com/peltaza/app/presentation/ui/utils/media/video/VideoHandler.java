/*
 * Callbacks for a video upload: implementations register an entry under a temporary id in
 * onVideoPrepareLoading and find it by that id in later calls.
 */
package com.peltaza.app.presentation.ui.utils.media.video;

import android.graphics.Bitmap;

import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.File;

public interface VideoHandler {

    /**
     * Carries no id, so an implementation cannot tell which upload was canceled.
     */
    void onVideoCanceled();

    void onVideoFailed(ErrorResponse errorResponse, long tempId);

    void onVideoLoadingFinish(File url, long id, long tempId);

    void onVideoPrepareLoading(File url, Bitmap thumb, long tempId);

    void transferred(int percentage, long id);
}
