/*
 * Follows photo uploads into a conversation thread, keyed by temporary id, and turns PhotoHandler
 * callbacks into OnPhotoThreadUploadListener events. onPhotoPrepareLoading registers an
 * UploadPhotoThread at progress 0. Progress and cancel events are forwarded only while the stored
 * image's id still equals the temporary id. onPhotoLoadingFinish switches in the server id, builds
 * an outgoing image message in DELIVERY state and drops the entry. Cancel and failure report
 * cancellation but leave the entry in the map.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.common.data.error.ErrorResponse;
import com.peltaza.app.data.model.pojo.thread.Thread;
import com.peltaza.app.data.model.pojo.thread.UploadPhotoThread;
import com.peltaza.app.data.model.pojo.user.Image;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThreadUploadPhotoHandler extends PhotoHandler {

    public interface OnPhotoThreadUploadListener {
        void onPhotoStartUpload(UploadPhotoThread uploadPhotoThread);
        void onPhotoUploadCanceled(UploadPhotoThread uploadPhotoThread);
        void onPhotoUploadFinish(UploadPhotoThread uploadPhotoThread, Thread thread);
        void onPhotoProgressUpdate(UploadPhotoThread uploadPhotoThread, int percent);
    }

    public OnPhotoThreadUploadListener mListener;

    /**
     * Entries live from onPhotoPrepareLoading until onPhotoLoadingFinish; cancel and failure do
     * not remove them.
     */
    public Map<Long, UploadPhotoThread> mThreads = new HashMap<>();

    public ThreadUploadPhotoHandler(OnPhotoThreadUploadListener mListener) {
        this.mListener = mListener;
    }


    @Override
    public boolean isCropNeed() {
        // Only the plain camera source crops; CAM_VERIFICATION, gallery and Facebook sources do
        // not.
        return source == TakePhotoHelper.UploadSource.CAM;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public void onPhotoPrepareLoading(File file, long tempId) {
        UploadPhotoThread t = new UploadPhotoThread(tempId, file.getAbsolutePath());
        t.setProgress(0);
        // A repeated tempId replaces the earlier entry, and the listener hears a second start.
        mThreads.put(tempId, t);
        mListener.onPhotoStartUpload(t);
    }

    @Override
    public void onPhotoLoadingFinish(File file, long id, long tempId) {
        if(mThreads.containsKey(tempId)) {
            Image attach = mThreads.get(tempId).getImage();
            // Once the id has been replaced by the server id, this check fails for the same entry,
            // so an entry's finish is acted on at most once.
            if(attach.getId() == tempId) {
                attach.setId(id);

                Thread t = new Thread.Builder()
                        .setOut()
                        .setMessage("Image")
                        .setType(3)
                        .setState(Thread.State.DELIVERY)
                        .setAttach(attach)
                        .build();

                // The listener gets the entry before it is removed, so it still sees the path and
                // the now-updated image.
                mListener.onPhotoUploadFinish(mThreads.get(tempId), t);
                mThreads.remove(tempId);
            }
        }
    }

    @Override
    public void onPhotoCanceled(long tempId) {
        if(mThreads.containsKey(tempId)) {
            if(mThreads.get(tempId).getImage().getId() == tempId) {
                mListener.onPhotoUploadCanceled(mThreads.get(tempId));
            }
        }
    }

    @Override
    public void onPhotoFailed(ErrorResponse e, long tempId) {
        // Unlike onPhotoCanceled, there is no image-id check here, so a failure is reported for
        // any tracked tempId.
        if(mThreads.containsKey(tempId)) {
            mListener.onPhotoUploadCanceled(mThreads.get(tempId));
        }
    }

    @Override
    public void transferred(int percent, long tempId) {
        if(mThreads.containsKey(tempId)) {
            if(mThreads.get(tempId).getImage().getId() == tempId) {
                mListener.onPhotoProgressUpdate(mThreads.get(tempId), percent);
            }
        }
    }
}
