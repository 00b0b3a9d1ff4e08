/*
 * Turns a list of picked Facebook images into local JPEG files and hands each one to the helper's
 * take-photo listener as a TakenPhoto. onPhotosPicked reads every image's original-source URL on
 * the calling thread. It then starts one background thread that calls deliverPhoto for each URL in
 * selection order. deliverPhoto downloads the file through TakePhotoHelper.getFileFromUrl and
 * posts the report to the helper's main-looper weakHandler, reading the helper's listener and
 * mSource only when that post runs.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.common.data.model.facebook.photo.Image;
import com.peltaza.app.data.model.pojo.utility.TakenPhoto;
import com.peltaza.app.presentation.ui.fragments.photo.social.OnPhotoPickerItemsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FacebookPhotoPickedListener implements OnPhotoPickerItemsListener
{
    private final TakePhotoHelper photoHelper;

    FacebookPhotoPickedListener(TakePhotoHelper photoHelper)
    {
        this.photoHelper = photoHelper;
    }

    @Override
    public void onPhotosPicked(List pickedPhotos)
    {
        // A single pick reads element 0 directly; an empty list falls to the else branch, which
        // starts a thread that delivers nothing.
        if (pickedPhotos.size() == 1) {
            String source = ((Image) pickedPhotos.get(0)).getOriginalSource().getSource();
            new Thread(() -> deliverPhoto(source)).start();
        } else {
            // URLs are pulled out before the worker starts, so the worker thread only touches
            // plain strings.
            ArrayList<String> sources = new ArrayList<>();
            for (Image image : (List<Image>) pickedPhotos) {
                sources.add(image.getOriginalSource().getSource());
            }
            new Thread(() -> {
                for (String source : sources) {
                    deliverPhoto(source);
                }
            }).start();
        }
    }

    // Downloads the photo on the worker thread and reports it on the main thread
    private void deliverPhoto(String url)
    {
        File file = photoHelper.getFileFromUrl(url);
        // A failed download is skipped without any report, and the loop goes on to the remaining
        // URLs.
        if (file == null) {
            return;
        }
        photoHelper.weakHandler.post(() -> {
            // The listener is checked inside the posted runnable, so a listener cleared before the
            // runnable runs receives nothing.
            if (photoHelper.mOnTakePhotoListener != null) {
                ((UploadPhotoHelper) photoHelper.mOnTakePhotoListener).onPhotoTaken(
                        new TakenPhoto(file, file.getAbsolutePath(), photoHelper.getTempPhotoId(file), photoHelper.mSource));
            }
        });
    }
}
