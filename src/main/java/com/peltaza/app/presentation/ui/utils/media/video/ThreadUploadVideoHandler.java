/*
 * Tracks video uploads shown as chat entries, keyed by a temporary id. onVideoPrepareLoading
 * stores a placeholder holding the thumbnail, progress 0 and a VideoMessage whose id is the temp
 * id. transferred forwards the percentage for matching entries. onVideoLoadingFinish swaps in the
 * server id, builds an outgoing entry in DELIVERY state, notifies and removes the placeholder.
 * Cancel and failure callbacks do nothing here. The listener is called without null checks.
 */
package com.peltaza.app.presentation.ui.utils.media.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.peltaza.app.common.data.error.ErrorResponse;
import com.peltaza.app.data.model.pojo.thread.Thread;
import com.peltaza.app.data.model.pojo.thread.UploadVideoThread;
import com.peltaza.app.data.model.pojo.thread.VideoMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThreadUploadVideoHandler implements VideoHandler {

    public Map<Long, UploadVideoThread> mThreads;
    public OnVideoThreadUploadListener mListener;
    public Context mContext;

    public ThreadUploadVideoHandler(Context context, OnVideoThreadUploadListener listener) {
        mThreads = new HashMap<>();
        mListener = listener;
        mContext = context;
    }

    public interface OnVideoThreadUploadListener {
        void onVideoStartUpload(UploadVideoThread thread);

        void onVideoProgressUpdate(UploadVideoThread thread, int percent);

        void onVideoUploadFinish(UploadVideoThread oldThread, Thread thread);
    }

    @Override
    public void onVideoCanceled() {

    }

    @Override
    public void onVideoFailed(ErrorResponse errorResponse, long tempId) {

    }

    @Override
    public void onVideoLoadingFinish(File url, long id, long tempId) {
        if (mThreads.containsKey(tempId)) {
            UploadVideoThread thread = mThreads.get(tempId);
            // The VideoMessage id equals the temp id until the next line replaces it, so the check
            // limits this to a placeholder that is still pending.
            if (thread.getVideoMessage().getId() == tempId) {
                thread.getVideoMessage().setId(id);
                // Attaches the placeholder's VideoMessage, which now carries the server id from
                // the line above.
                Thread threadNew = new Thread.Builder()
                        .setOut()
                        .setMessage("Sent video")
                        .setType(9)
                        .setState(Thread.State.DELIVERY)
                        .setAttach(thread.getVideoMessage())
                        .build();
                // The listener gets the placeholder and the new entry before the placeholder is
                // removed.
                mListener.onVideoUploadFinish(mThreads.get(tempId), threadNew);
                mThreads.remove(tempId);
            }
        }
    }

    @Override
    public void onVideoPrepareLoading(File url, Bitmap thumb, long tempId) {
        UploadVideoThread uploadVideoThread = new UploadVideoThread();
        // Passing the context's resources lets the drawable scale the thumbnail for the screen
        // density.
        uploadVideoThread.setDrawable(new BitmapDrawable(mContext.getResources(), thumb));
        uploadVideoThread.setProgress(0);
        uploadVideoThread.setVideoMessage(new VideoMessage(tempId));
        mThreads.put(tempId, uploadVideoThread);
        mListener.onVideoStartUpload(uploadVideoThread);
    }

    @Override
    public void transferred(int percent, long tempId) {
        // The percentage is only forwarded; unlike the progress set at creation, it is not stored
        // on the placeholder.
        if (mThreads.containsKey(tempId) && mThreads.get(tempId).getVideoMessage().getId() == tempId) {
            mListener.onVideoProgressUpdate(mThreads.get(tempId), percent);
        }
    }
}
