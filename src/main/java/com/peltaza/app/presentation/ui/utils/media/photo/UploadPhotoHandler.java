/*
 * Tracks photos being uploaded, keyed by a temporary id, and passes each stage to an optional
 * listener. onPhotoPrepareLoading stores a placeholder Image that carries the temp id and local
 * path. transferred writes the percentage onto that placeholder. onPhotoLoadingFinish swaps it for
 * a new Image with the server id and drops the entry. Cancel and failure only notify, so their
 * entries stay in the map. queryUploadSource shows a chooser dialog whose picked row is turned
 * into an UploadSource value.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import android.content.Context;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peltaza.app.R;
import com.peltaza.app.common.data.error.ErrorResponse;
import com.peltaza.app.data.model.pojo.user.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoHandler extends PhotoHandler {

    public Context mContext;
    /**
     * Placeholder images keyed by temp id; filled in onPhotoPrepareLoading and emptied only by a
     * successful onPhotoLoadingFinish.
     */
    public Map<Long, Image> mImages;
    /**
     * May be null; every callback checks it before use, so events arriving with no listener are
     * silently dropped.
     */
    public OnUploadListener mListener;
    public boolean isChina;
    private boolean mCropNeed;

    public interface OnUploadListener {
        void onPhotoStartUploading(Image image);

        void onUploadProgress(Image image, int percent);

        void onPhotoUploadFinish(Image oldImage, Image newImage);

        void onUploadCanceled(Image image);

        void onUploadFailed(Image image, ErrorResponse error);
    }

    public UploadPhotoHandler(Context context, boolean isChina, boolean isCropNeed) {
        mContext = context;
        mImages = new HashMap<>();
        this.isChina = isChina;
        mCropNeed = isCropNeed;
    }

    @Override
    public void onPhotoCanceled(long tempId) {
        if (mImages.containsKey(tempId)) {
            if (mListener != null) {
                mListener.onUploadCanceled(mImages.get(tempId));
            }
        }
    }

    @Override
    public void onPhotoFailed(ErrorResponse errorResponse, long tempId) {
        if (mImages.containsKey(tempId)) {
            if (mListener != null) {
                mListener.onUploadFailed(mImages.get(tempId), errorResponse);
            }
        }
    }

    @Override
    public void onPhotoLoadingFinish(File url, long id, long tempId) {
        if (mImages.containsKey(tempId)) {
            Image image = mImages.get(tempId);
            // A placeholder's id equals its key until it is replaced, so this check keeps to
            // entries still waiting for their server id.
            if (image.getId() == tempId) {
                Image newImage = new Image();
                newImage.setId(id);
                // Every size variant points at the same local file URI and the aspect is fixed at
                // 1, since only the uploaded file is at hand here.
                newImage.setUrlB(Uri.fromFile(url).toString());
                newImage.setUrlO(Uri.fromFile(url).toString());
                newImage.setUrlS(Uri.fromFile(url).toString());
                newImage.setUrlT(Uri.fromFile(url).toString());
                newImage.setUrlM(Uri.fromFile(url).toString());
                newImage.setUrlF(Uri.fromFile(url).toString());
                newImage.setAspect(1);
                if (mListener != null) {
                    mListener.onPhotoUploadFinish(image, newImage);
                }
                // Removed after the listener call, so the entry is still in the map while the
                // listener runs.
                mImages.remove(tempId);
            }
        }
    }

    @Override
    public void onPhotoPrepareLoading(File url, long tempId) {
        Image image = new Image(url.getAbsolutePath());
        image.setId(tempId);
        image.setUrlF(url.getAbsolutePath());
        mImages.put(tempId, image);
        if (mListener != null) {
            mListener.onPhotoStartUploading(image);
        }
    }

    public void queryUploadSource(final QueryUploadSourceListener queryListener) {
        List<String> buttons = new ArrayList<>();
        buttons.add(mContext.getString(R.string.pickPhoto));
        buttons.add(mContext.getString(R.string.takePhoto));
        // The row position is used directly as an index into UploadSource.values(), so the buttons
        // must stay in the same order as the enum's first values; leaving out the Facebook row
        // only drops the last index.
        if (!isChina) {
            buttons.add(mContext.getString(R.string.facebookPhoto));
        }

        new MaterialDialog.Builder(mContext)
                .title(R.string.photoChoose)
                .items(buttons)
                .itemsCallback(
                        (dialog, itemView, position, text) ->
                                queryListener.query(TakePhotoHelper.UploadSource.values()[position]))
                .show();
    }

    @Override
    public void transferred(int percentage, long id) {
        if (mImages.containsKey(id)) {
            mImages.get(id).setPercent(percentage);
            if (mListener != null) {
                mListener.onUploadProgress(mImages.get(id), percentage);
            }
        }
    }

    @Override
    public int getSourceType() {
        // Constant type code for this handler; the verification handler returns 4.
        return 3;
    }

    @Override
    public boolean isCropNeed() {
        return mCropNeed;
    }
}
