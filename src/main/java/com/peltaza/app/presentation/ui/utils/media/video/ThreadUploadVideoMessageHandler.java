/*
 * Tracks video-message uploads the same way as the chat video handler. It keeps the raw thumbnail
 * bitmap instead of a drawable and needs no Context. A finished upload becomes an outgoing entry
 * with type 8 and the text "Video message", in DELIVERY state. A failure for a known temp id
 * reaches the listener as a cancellation, and its placeholder stays in the map. onVideoCanceled
 * does nothing.
 */
package com.peltaza.app.presentation.ui.utils.media.video;

import android.graphics.Bitmap;

import com.peltaza.app.common.data.error.ErrorResponse;
import com.peltaza.app.data.model.pojo.thread.Thread;
import com.peltaza.app.data.model.pojo.thread.UploadVideoMessageThread;
import com.peltaza.app.data.model.pojo.thread.VideoMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThreadUploadVideoMessageHandler implements VideoHandler {

    public Map<Long, UploadVideoMessageThread> mThreads;
    public OnVideoThreadUploadListener mListener;

    public ThreadUploadVideoMessageHandler(OnVideoThreadUploadListener listener) {
        mThreads = new HashMap<>();
        mListener = listener;
    }

    public interface OnVideoThreadUploadListener {
        void onVideoStartUpload(UploadVideoMessageThread thread);

        void onVideoProgressUpdate(UploadVideoMessageThread thread, int percent);

        void onVideoUploadFinish(UploadVideoMessageThread oldThread, Thread thread);

        void onVideoUploadCanceled(UploadVideoMessageThread thread);
    }

    @Override
    public void onVideoCanceled() {

    }

    @Override
    public void onVideoFailed(ErrorResponse errorResponse, long tempId) {
        // A failure is reported through onVideoUploadCanceled and the error is dropped; the entry
        // is not removed.
        if (mThreads.containsKey(tempId)) {
            mListener.onVideoUploadCanceled(mThreads.get(tempId));
        }
    }

    @Override
    public void onVideoLoadingFinish(File url, long id, long tempId) {
        if (mThreads.containsKey(tempId)) {
            UploadVideoMessageThread thread = mThreads.get(tempId);
            // The id still equals the temp id only before completion, so this check ignores
            // entries that already got their server id.
            if (thread.getVideoMessage().getId() == tempId) {
                thread.getVideoMessage().setId(id);
                Thread threadNew = new Thread.Builder()
                        .setOut()
                        .setMessage("Video message")
                        .setType(8)
                        .setState(Thread.State.DELIVERY)
                        .setAttach(thread.getVideoMessage())
                        .build();
                // The placeholder is passed before removal, so the listener can still find and
                // replace it.
                mListener.onVideoUploadFinish(mThreads.get(tempId), threadNew);
                mThreads.remove(tempId);
            }
        }
    }

    @Override
    public void onVideoPrepareLoading(File url, Bitmap bitmap, long tempId) {
        UploadVideoMessageThread uploadVideoThread = new UploadVideoMessageThread();
        uploadVideoThread.setBitmap(bitmap);
        uploadVideoThread.setProgress(0);
        uploadVideoThread.setVideoMessage(new VideoMessage(tempId));
        mThreads.put(tempId, uploadVideoThread);
        mListener.onVideoStartUpload(uploadVideoThread);
    }

    @Override
    public void transferred(int percent, long tempId) {
        // Progress goes to the listener only for pending entries and is not written to the
        // placeholder.
        if (mThreads.containsKey(tempId) && mThreads.get(tempId).getVideoMessage().getId() == tempId) {
            mListener.onVideoProgressUpdate(mThreads.get(tempId), percent);
        }
    }
}
