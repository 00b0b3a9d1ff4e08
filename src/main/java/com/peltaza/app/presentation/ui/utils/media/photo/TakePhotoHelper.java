/*
 * Starts photo capture from the camera, the device gallery picker or the Facebook picker, and
 * handles runtime permissions for these flows. Every listener use casts to UploadPhotoHelper. A
 * take method records mSource and asks PermissionsDelegate for permissions. If they are already
 * granted, it opens CameraActivity with request code 13 or stacks a picker fragment on the router.
 * Otherwise onRequestPermissionsResult, which the host must forward, re-runs the flow chosen by
 * the request code. Camera results arrive through onActivityResult and are checked by
 * isValidation. Helpers resolve content URIs to file paths and download URLs into cache files.
 */
package com.peltaza.app.presentation.ui.utils.media.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.badoo.mobile.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.peltaza.app.common.AnalyticsLogger;
import com.peltaza.app.common.remote.TrackingRequestCallback;
import com.peltaza.app.common.utils.permissions.PermissionsDelegate;
import com.peltaza.app.data.model.pojo.utility.TakenPhoto;
import com.peltaza.app.presentation.ui.activities.camera.CameraActivity;
import com.peltaza.app.presentation.ui.fragments.photo.social.GalleryPhotoPickerFragment;
import com.peltaza.app.presentation.ui.fragments.photo.social.facebook.FacebookPhotoPickerFragment;
import com.peltaza.app.presentation.ui.routing.Router;
import com.peltaza.app.presentation.ui.routing.SimpleRouter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TakePhotoHelper
{

    public interface OnTakePhotoListener {}

    public interface OnPermissionResultListener {}

    public interface OnLocalTakePhotoListener {}

    public Context mContext;

    public Router mRouter;

    public OnTakePhotoListener mOnTakePhotoListener;

    public OnLocalTakePhotoListener mOnLocalTakePhotoListener;

    public OnPermissionResultListener mPermissionResultListener;

    public PermissionsDelegate mPermissionsDelegate;

    public Object mTarget;

    /**
     * The target must be an Activity or a Fragment; any other object fails the Fragment cast, and
     * a Fragment that is not attached gives a null context.
     */
    public TakePhotoHelper(Object target) {
        mPermissionsDelegate = new PermissionsDelegate();
        mTarget = target;
        mContext = target instanceof Activity ? (Context) target : ((Fragment) target).getContext();
        //noinspection ConstantConditions
        mPermissionsDelegate.init(target);
    }

    /**
     * Same setup, plus the router that the gallery and Facebook flows need; those flows skip
     * showing the picker when the router is null.
     */
    public TakePhotoHelper(Object target, Router router)
    {
        mPermissionsDelegate = new PermissionsDelegate();
        mTarget = target;
        mContext = target instanceof Activity ? (Context) target : ((Fragment) target).getContext();
        mRouter = router;
        //noinspection ConstantConditions
        mPermissionsDelegate.init(target);
    }

    /**
     * Kept so that the retry after a request-13 permission grant reopens the camera in the same
     * mode.
     */
    public boolean isVerif = false;

    /**
     * Kept so that both permission retries pass the same retake flag the caller first asked for.
     */
    public boolean isRetakePhoto = false;


    /**
     * Enum constants are singletons, so a uri stored on a constant is shared by every user of that
     * constant.
     */
    public enum UploadSource
    {
        GALLERY_MULTIPLE, GALLERY_SINGLE, CAM, CAM_VERIFICATION, FB_MULTIPLE, FB_SINGLE, URI, IN;

        public Uri uri;
    }

    /**
     * Last chosen source; it is read when results arrive and when a permission grant re-runs a
     * flow.
     */
    public UploadSource mSource;

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column. A null URI
     * gives null. URIs whose text contains com.google or media.documents are first decoded to a
     * bitmap and saved as a new MediaStore image, so the query runs against a local entry. A
     * decode or save failure is logged and gives null.
     */
    public final String getDataUri(Uri inUri) {
        if (inUri == null)
            return null;
        Uri uri = inUri;
        //WA to force rebuild url path when it URI used
        if (inUri.toString().contains("com.google") || inUri.toString().contains("media.documents"))
        {
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), inUri);
                uri = writeToTempImageAndGetPathUri(mContext, bm);
            } catch (Exception e) {
                AnalyticsLogger.logException(e);
                return null;
            }
        }
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = mContext.getContentResolver().query(uri, proj, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            try {
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        // An empty or missing cursor row still closes the cursor before the fallback.
        if (cursor != null)
            cursor.close();
        return uri.getEncodedPath();
    }

    /**
     * Saves the bitmap as a new MediaStore image with a title of JPEG_ plus a yyyyMMdd_HH:mm:ss
     * timestamp, and returns the URI string that insertImage gives back, parsed.
     */
    public final Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.US);
        String date = formatter.format(new Date());
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "JPEG_" + date + ".jpg", null);
        return Uri.parse(path);
    }


    /**
     * Blocks until Glide finishes the download, so it has to run off the main thread, as
     * FacebookPhotoPickedListener does. The image is fetched at original size with both the disk
     * and memory caches bypassed. It is then re-encoded as JPEG at quality 100 into a new temp
     * file in the external cache directory. Any exception is printed, the stream is closed, and
     * the method returns null.
     */
    public final File getFileFromUrl(final String imageURL) {
        Bitmap bmImg;
        OutputStream os = null;
        File file;
        try {
            // Get temporary file name
            file = File.createTempFile("tmpImg-"+System.currentTimeMillis(), ".jpeg", mContext.getExternalCacheDir());
            bmImg = Glide.with(mContext)
                    .asBitmap()
                    .load(imageURL)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            os = new FileOutputStream(file);
            bmImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /**
     * The path hash is an int that is widened to long before the byte length is added, then the
     * sum is forced to zero or below. For example, a hash of 1000 and a length of 5000 give -6000.
     */
    public long getTempPhotoId(File file) {
        long temp = file.hashCode() + file.length();
        return temp >= 0 ? -temp : temp;
    }

    /**
     * Method for check is selected photo suitable for specified size
     * @param f selected photo
     * @return <code>true</code> for complete validation<br/><code>false</code> if photo is not suited
     * */
    public final boolean isValidation(File f)
    {
        // Decodes the bounds only, without loading pixels. Both sides must exceed 500: 501x501
        // passes, while 500x800 fails. An unreadable file reports -1 for both sides and fails.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        String imageType = options.outMimeType;
        String lengthyMessage = String.format(Locale.US, "%s : %dx%d", imageType, imageWidth, imageHeight);
        return imageWidth > 500 && imageHeight > 500;

    }

    /**
     * When set, a camera photo that fails the size check is still delivered as taken instead of
     * invalid.
     */
    public boolean isThread = false;

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only an OK result for request 13 that carries a non-empty path extra is handled; every
        // other result is ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == 13)
            if(data.hasExtra("path"))
            {
                String path = data.getStringExtra("path");
                if(!TextUtils.isEmpty(path))
                {
                    File fl = new File(path);
                    if (mOnTakePhotoListener != null) {
                        if (isValidation(fl)) {
                            // mSource falls back to CAM only in the valid branch; an invalid photo
                            // is reported with whatever mSource holds, which may be null.
                            if (mSource == null) mSource = UploadSource.CAM;
                            ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoTaken(new TakenPhoto(fl, path, getTempPhotoId(fl), mSource));
                        } else {
                            if (isThread) {
                                ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoTaken(new TakenPhoto(fl, path, getTempPhotoId(fl), mSource));
                            } else {
                                ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoInvalid(fl, getTempPhotoId(fl), mSource);
                            }
                        }
                    }
                }
            }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // On a grant, the grant event is tracked and the interrupted flow is started again.
        // Request 22 rebuilds the camera mode from mSource, request 23 rebuilds single mode from
        // mSource, and request 13 uses the stored isVerif.
        if(mPermissionsDelegate.resultGranted(requestCode, permissions, grantResults))
        {
            if(mPermissionResultListener!=null)
            {
                ((UploadPhotoHelper) mPermissionResultListener).mTrackService
                        .trackEvent("photo_upload_permission_granted", true, null)
                        .enqueue(TrackingRequestCallback.INSTANCE);
            }
            switch(requestCode)
            {
            case 22:
                takePhotoCamera(mSource == UploadSource.CAM_VERIFICATION, isRetakePhoto);
                break;

            case 23:
                takeGalleryPhoto(mSource == UploadSource.GALLERY_SINGLE);
                break;

            case 13:
                takePhotoCamera(isVerif , isRetakePhoto);
                break;
            }
        }
        else
        {
            // With never-ask-again, the denied permissions are collected and the first one is
            // mapped to type 2 for the camera or type 3 for storage; any other permission reports
            // nothing.
            if(mPermissionsDelegate.isPermissionNeverAskAgain(permissions, grantResults))
            {
                ArrayList<String> askAgainPermissions = new ArrayList<>();
                for(int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        askAgainPermissions.add(permissions[i]);
                    }
                }
                if(mPermissionResultListener!=null) {
                    String[] deniedPermissions = askAgainPermissions.toArray(new String[0]);
                    UploadPhotoHelper uploadPhotoHelper = (UploadPhotoHelper) mPermissionResultListener;
                    if (uploadPhotoHelper.permissionCallback != null) {
                        // Map the first denied permission to the type reported to the callback
                        String permission = deniedPermissions[0];
                        int permissionType;
                        if ("android.permission.CAMERA".equals(permission)) {
                            permissionType = 2;
                        } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)
                                || "android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
                            permissionType = 3;
                        } else {
                            permissionType = -1;
                        }
                        if (permissionType != -1) {
                            uploadPhotoHelper.permissionCallback.onPermissionNeverAsk(permissionType);
                        }
                    }
                }
            }
            else
            {
                // A plain denial tracks the denied event and then tells the permission callback,
                // if one is set.
                if(mPermissionResultListener!=null)
                {
                    UploadPhotoHelper uploadPhotoHelper = (UploadPhotoHelper) mPermissionResultListener;
                    uploadPhotoHelper.mTrackService
                            .trackEvent("photo_upload_permission_denied", true, null)
                            .enqueue(TrackingRequestCallback.INSTANCE);
                    UploadPhotoHelper.PermissionCallback permissionCallback = uploadPhotoHelper.permissionCallback;
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionDenied();
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper, so runnables posted from worker threads, such as the Facebook
     * download reports, run on the UI thread.
     */
    public WeakHandler weakHandler = new WeakHandler(Looper.getMainLooper());


    /**
     * Needs no permission request: the source is set and the picker is stacked at once, with a
     * listener back to this helper. The start of taking is reported only when a router is present.
     */
    public void takeFacebookPhoto(boolean singleMode)
    {
        mSource = singleMode ? UploadSource.FB_SINGLE : UploadSource.FB_MULTIPLE;

        Bundle bundle = new Bundle();
        bundle.putBoolean("single_mode", singleMode);
        FacebookPhotoPickerFragment fragment = new FacebookPhotoPickerFragment();
        fragment.setArguments(bundle);
        fragment.photoListener = new FacebookPhotoPickedListener(this);
        SimpleRouter simpleRouter = ((SimpleRouter) mRouter);
        if(simpleRouter!=null)
        {
            simpleRouter.stackFragment(fragment);

            if (mOnTakePhotoListener != null)
                ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoStartTaking(mSource);
        }
    }

    public void takeGalleryPhoto(boolean singleMode)
    {
        mSource = singleMode ? UploadSource.GALLERY_SINGLE : UploadSource.GALLERY_MULTIPLE;

        // requestPermissions is given request code 23, so when this call does not proceed, a later
        // grant re-enters this method through onRequestPermissionsResult.
        if (mPermissionsDelegate.requestPermissions(23, new PermissionDialogShownCallback(this))) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("single_mode", singleMode);
            GalleryPhotoPickerFragment fragment = new GalleryPhotoPickerFragment();
            fragment.setArguments(bundle);
            fragment.photoListener = new GalleryPhotoPickedListener(this);
            SimpleRouter simpleRouter = ((SimpleRouter) mRouter);
            if(simpleRouter!=null)
            {
                simpleRouter.stackFragment(fragment);
                if (mOnTakePhotoListener != null)
                    ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoStartTaking(mSource);
            }
        }
    }

    public void takePhotoCamera(boolean verif, boolean retakePhoto) {
        // The flags are stored before requesting permissions, so a retry after a request-13 grant
        // reuses them.
        this.isVerif = verif;
        this.isRetakePhoto = retakePhoto;
        mSource = verif ? UploadSource.CAM_VERIFICATION : UploadSource.CAM;
        if (mPermissionsDelegate.requestPermissions(22, new PermissionDialogShownCallback(this))) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("verif", verif);
            intent.putExtra("isRetakePhoto", retakePhoto);
            // Starting from a Fragment sends the result to that fragment's onActivityResult, which
            // must forward it here with request code 13.
            if (mTarget instanceof Activity)
                ((Activity) mTarget).startActivityForResult(intent, 13);
            else
                ((Fragment) mTarget).startActivityForResult(intent, 13);
            if (mOnTakePhotoListener != null)
                ((UploadPhotoHelper) mOnTakePhotoListener).onPhotoStartTaking(mSource);
        }
    }
}
