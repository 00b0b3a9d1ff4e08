package com.peltaza.app.presentation.ui.utils.media.photo;

import com.peltaza.app.data.model.pojo.utility.GalleryImage;
import com.peltaza.app.data.model.pojo.utility.TakenPhoto;
import com.peltaza.app.presentation.ui.fragments.photo.social.OnPhotoPickerItemsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the images picked in the device gallery to the upload helper: one pick as a single photo,
 * several as one batch. Every list element must be a GalleryImage whose url is a file path.
 */
class GalleryPhotoPickedListener implements OnPhotoPickerItemsListener
{
    private final TakePhotoHelper photoHelper;

    GalleryPhotoPickedListener(TakePhotoHelper photoHelper)
    {
        this.photoHelper = photoHelper;
    }

    @Override
    public void onPhotosPicked(List pickedPhotos)
    {
        if (photoHelper.mOnTakePhotoListener == null || pickedPhotos.isEmpty()) return;
        UploadPhotoHelper uploadHelper = (UploadPhotoHelper) photoHelper.mOnTakePhotoListener;
        List<TakenPhoto> photos = new ArrayList<>();
        for (GalleryImage image : (List<GalleryImage>) pickedPhotos) {
            File file = new File(image.getUrl());
            photos.add(new TakenPhoto(file, image.getUrl(), photoHelper.getTempPhotoId(file), photoHelper.mSource));
        }
        if (photos.size() == 1) {
            uploadHelper.onPhotoTaken(photos.get(0));
        } else {
            uploadHelper.onPhotosTaken(photos);
        }
    }
}
