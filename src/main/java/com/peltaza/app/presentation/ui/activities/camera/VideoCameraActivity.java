/*
 * Records video with CameraView and lets the user review it before returning. One button or either
 * volume key toggles recording through onTakePhoto, which starts and later stops a blinking icon
 * and a self-reposting timer. When CameraView delivers the finished file, onVideoTaken plays it in
 * a lazily built ExoPlayer preview and stores its path as an OK result. Back asks for confirmation
 * while recording, and in preview it hides the preview and switches the result to canceled; send
 * finishes with whatever result is set. onCreate builds the renderers and data source factories
 * that onVideoTaken needs.
 */
package com.peltaza.app.presentation.ui.activities.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.badoo.mobile.util.WeakHandler;
import com.peltaza.app.R;
import com.peltaza.app.common.AnalyticsLogger;
import com.peltaza.app.common.activity.BaseActivity;
import com.peltaza.app.ui.camera.OrientationManager;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoCameraActivity extends BaseActivity implements OrientationManager.OrientationListener {
    public ImageButton mBtnRotate;
    public TextView mTextRecord;
    public ImageView mRecordIcon;
    public TextView mFlashText;
    public CameraView mCameraView;
    public LinearLayout mBtnFlash;
    public LinearLayout mRecordInfo;
    public Button mTakePhoto;
    public RelativeLayout mPreviewContainer;

    public SimpleExoPlayer mSimpleExoPlayer;
    public PlayerView mPlayerView;
    public DefaultRenderersFactory mRenderersFactory;
    public DataSource.Factory mFactory;

    /**
     * Index into Flash.values(); only the flash button changes it, wrapping to 0 after the last
     * constant.
     */
    public int mFlashState = 0;

    /**
     * Set true right after takeVideo and false right after stopVideo; onBackPressed reads it to
     * decide whether to ask before leaving.
     */
    public boolean isRecording = false;

    /**
     * Carries the timer runnable; stopping a recording removes it from here.
     */
    public WeakHandler mHandler = new WeakHandler();

    /**
     * Uptime in milliseconds when the current recording began; the timer subtracts it to get
     * elapsed time.
     */
    public long startTime = 0L;

    /**
     * Kept only so that stopping a recording can cancel the endless blink.
     */
    private ObjectAnimator mRecordAnim;

    private OrientationManager mOrientationManager;

    /**
     * Volume keys act as the record button only while the preview is hidden. Only the first
     * ACTION_DOWN with repeat count 0 toggles, so holding a key toggles once. Both down and up
     * events return true, so the system volume does not change. With the preview shown, all keys
     * pass through normally.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (mPreviewContainer.getVisibility() == View.VISIBLE) {
            return super.dispatchKeyEvent(event);
        } else {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        onTakePhoto();
                    }
                    return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Three cases in order: while recording it asks for confirmation first, a visible preview is
     * closed back to the camera, and otherwise back is handled as usual.
     */
    @Override
    public void onBackPressed() {
        if (isRecording) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Warning!");
            builder.content("You are still recording a video. If you return back record will be deleted. Are you sure?");
            builder.positiveText("YES");
            builder.negativeText("NO");
            // Only the positive button leaves; pressing NO or dismissing the dialog keeps the
            // recording going.
            builder.onPositive((dialog, action) -> super.onBackPressed());
            builder.show();
        } else if (mPreviewContainer.getVisibility() == View.VISIBLE) {
            // Returning to the camera replaces the OK result set in onVideoTaken with
            // RESULT_CANCELED, so send without a new recording finishes without a path.
            mPreviewContainer.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.GONE);
            setResult(RESULT_CANCELED);
            setIntent(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_video);

        mCameraView = (CameraView) findViewById(R.id.camera_view);
        // Ties camera opening and closing to this activity's lifecycle, so no manual open or close
        // calls appear here.
        mCameraView.setLifecycleOwner(VideoCameraActivity.this);
        mBtnRotate = (ImageButton) findViewById(R.id.btnRotate);
        mFlashText = (TextView) findViewById(R.id.flashStatus);
        mTextRecord = (TextView) findViewById(R.id.txtRecord);
        // Kept local because only the setup below and the flash click handler use it.
        ImageView mFlashIcon = (ImageView) findViewById(R.id.flashIcon);
        mRecordIcon = (ImageView) findViewById(R.id.icRecord);
        mBtnFlash = (LinearLayout) findViewById(R.id.btnFlash);
        mRecordInfo = (LinearLayout) findViewById(R.id.info);
        mTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        mPreviewContainer = (RelativeLayout) findViewById(R.id.preview);
        mPlayerView = (PlayerView) findViewById(R.id.playerView);

        mBtnFlash.setOnClickListener(v -> {
            Flash[] all = Flash.values();
            // The index advances before it is used, so the first click after start shows the value
            // after index 0.
            mFlashState = (mFlashState + 1) % all.length;
            // AUTO, ON and OFF share one icon and differ only in text; TORCH alone gets its own
            // icon.
            switch (all[mFlashState]) {
                case AUTO:
                    mFlashIcon.setImageResource(R.drawable.ic_flash_cam);
                    mFlashText.setText(R.string.camera_flash_auto);
                    break;

                case ON:
                    mFlashIcon.setImageResource(R.drawable.ic_flash_cam);
                    mFlashText.setText(R.string.camera_flash_on);
                    break;

                case OFF:
                    mFlashIcon.setImageResource(R.drawable.ic_flash_cam);
                    mFlashText.setText(R.string.camera_flash_off);
                    break;

                case TORCH:
                    mFlashIcon.setImageResource(R.drawable.ic_flash_cam_torch);
                    mFlashText.setText(R.string.camera_flash_torch);
                    break;
            }
            // The UI is updated first, then the same constant is applied to the camera.
            mCameraView.setFlash(all[mFlashState]);
        });

        mTakePhoto.setOnClickListener(v -> onTakePhoto());

        mBtnRotate.setOnClickListener(v -> {
            // Facing is left alone during a capture, so the camera cannot switch mid-recording.
            if (mCameraView.isTakingPicture() || mCameraView.isTakingVideo()) return;
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
        });

        // Send changes nothing itself. The activity finishes with the result last set: RESULT_OK
        // with the path after a recording, or the default canceled result if none was set.
        findViewById(R.id.btnSend).setOnClickListener(v -> finish());

        findViewById(R.id.btnCancel).setOnClickListener(v -> onBackPressed());

        // The flash text starts as off before any click; no flash mode is applied to the camera
        // here.
        mCameraView.setVisibility(View.VISIBLE);
        mBtnRotate.setImageResource(R.drawable.ic_rotate_cam);
        mFlashIcon.setImageResource(R.drawable.ic_flash_cam);
        mFlashText.setText(R.string.camera_flash_off);

        mCameraView.setMode(Mode.VIDEO);

        // Only sizes at most 2160 pixels wide are offered for video; for example, a 3840-wide size
        // is filtered out while a 1920-wide one passes.
        SizeSelector width = SizeSelectors.maxWidth(2160);
        mCameraView.setVideoSize(width);

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // Errors are only logged and reported with a short toast.
                AnalyticsLogger.logException(exception);
                Toast.makeText(VideoCameraActivity.this, getString(R.string.common_ooops), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                File video = result.getFile();
                // Parsing a bare path gives a Uri without a scheme, which ExoPlayer's
                // DefaultDataSource reads as a local file.
                Uri uri = Uri.parse(video.getPath());

                // The player is built once, on the first finished video, and reused for later ones
                // until onDestroy releases it.
                if (mSimpleExoPlayer == null) {
                    DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(VideoCameraActivity.this);

                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(VideoCameraActivity.this);

                    DefaultLoadControl loadControl = new DefaultLoadControl();

                    mSimpleExoPlayer = new SimpleExoPlayer
                            .Builder(VideoCameraActivity.this, mRenderersFactory)
                            .setTrackSelector(trackSelector)
                            .setLoadControl(loadControl)
                            .setBandwidthMeter(bandwidthMeter)
                            .setLooper(Util.getCurrentOrMainLooper())
                            .setAnalyticsCollector(new AnalyticsCollector(Clock.DEFAULT))
                            .setUseLazyPreparation(true)
                            .setClock(Clock.DEFAULT)
                            .build();

                    mSimpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

                    mSimpleExoPlayer.addListener(new Player.EventListener() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // At the end of playback the player goes back to the start and pauses,
                            // so the preview rests on the first frame and can be played again.
                            if (playbackState == Player.STATE_ENDED) {
                                mSimpleExoPlayer.seekTo(mSimpleExoPlayer.getCurrentWindowIndex(), 0);
                                mSimpleExoPlayer.setPlayWhenReady(false);
                            }
                        }
                    });

                    mPlayerView.setPlayer(mSimpleExoPlayer);
                }

                MediaSource videoSource = new ProgressiveMediaSource
                        .Factory(mFactory, new DefaultExtractorsFactory())
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                        .createMediaSource(uri);

                // Both flags reset position and state, so each new recording replaces the previous
                // one and starts from zero.
                mSimpleExoPlayer.prepare(videoSource, true, true);

                // Once the preview is visible, back closes the preview and the volume keys pass
                // through again.
                mPreviewContainer.setVisibility(View.VISIBLE);
                mPlayerView.setVisibility(View.VISIBLE);

                // The path extra is what a caller receives with RESULT_OK once send finishes the
                // activity.
                Intent mIntent = new Intent();
                mIntent.putExtra("path", video.getPath());
                setResult(RESULT_OK, mIntent);
            }
        });

        mCameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS); // Tap to focus!

        // This meter serves the data source factory below; the player uses the shared singleton
        // meter instead.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();

        // Only the built-in renderers are used, because extension renderers are turned off.
        mRenderersFactory = new DefaultRenderersFactory(getApplicationContext());
        mRenderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

        // Local file Uris are handled by this factory directly, and other Uris such as http go to
        // the HTTP factory with an app-named user agent.
        mFactory = new DefaultDataSourceFactory(
                getApplicationContext(),
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(getMContext(), "Peltaza"), bandwidthMeter));

        // This activity is the listener, so orientation changes arrive in onOrientationChange; the
        // manager is enabled here and disabled in onDestroy.
        mOrientationManager = new OrientationManager(this, 3, this);
        mOrientationManager.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The orientation listener is stopped, and the player is released and nulled so that no
        // later code reuses a released instance.
        if (mOrientationManager != null) {
            mOrientationManager.disable();
        }

        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    /**
     * Toggles recording. Stopping asks CameraView to finish the file, which arrives later through
     * onVideoTaken, and then stops the timer and blink and restores the rotate button. Starting
     * names a new file, begins capture and shows the timer, while hiding the rotate button.
     */
    public final void onTakePhoto() {
        if (isRecording) {
            mCameraView.stopVideo();
            isRecording = false;
            mHandler.removeCallbacks(updateTimerThread);
            if (mRecordAnim != null) {
                mRecordAnim.cancel();
            }
            // Resets the shown time once the timer has been removed.
            mTextRecord.setText("00:00,00");
            mRecordInfo.setVisibility(View.GONE);
            mBtnRotate.setVisibility(View.VISIBLE);
        } else {
            // The app-specific movies folder on external storage.
            File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);

            // Locale.US keeps the digits ASCII under any device locale; the name has one-second
            // resolution.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US);
            Date now = new Date();
            String name = "VIDEO_" + formatter.format(now) + ".mp4";

            File video = new File(dir, name);

            mCameraView.takeVideo(video);
            isRecording = true;
            // Alpha goes from 1 to 0 in 500 ms and jumps back to 1 on each repeat, so the icon
            // fades out twice a second until cancelled.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mRecordIcon, View.ALPHA, 1, 0);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(500);
            anim.start();
            mRecordAnim = anim;

            // Set before the first post so that the first tick shows a value close to zero.
            startTime = SystemClock.uptimeMillis();
            mHandler.post(updateTimerThread);

            mRecordInfo.setVisibility(View.VISIBLE);
            mBtnRotate.setVisibility(View.GONE);
        }
    }

    /**
     * Each run formats the elapsed time and posts itself again with no delay, so it keeps updating
     * until onTakePhoto removes it. Example: 75250 ms gives 75 seconds, so mins is 1, secs is 15
     * and milliseconds is 250, shown as 01:15,250. Minutes are not wrapped, so past 99 minutes
     * that field grows to three digits.
     */
    public Runnable updateTimerThread = new Runnable() {
        public void run() {
            long mTimeInMilliseconds;

            mTimeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            long updatedTime = 0L + mTimeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = (int) ((updatedTime / 1000) / 60);
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);

            mTextRecord.setText(String.format(Locale.US, "%02d:%02d,%03d", mins, secs, milliseconds));

            mHandler.post(this);
        }
    };

    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation orientation) {
        // rotate the buttons by the position of the orientation in its enum
        switch (orientation.ordinal()) {
            // Ordinals 0 and 1 turn the buttons a quarter turn in opposite directions, and 2
            // returns them to 0 degrees; any other ordinal leaves them as they are.
            case 0:
                rotationAnimation(-90);
                break;

            case 1:
                rotationAnimation(90);
                break;

            case 2:
                rotationAnimation(0);
                break;
        }
    }

    /**
     * Both buttons animate together over 300 ms from their current rotation to the given absolute
     * angle, so repeated calls with the same angle do not add up.
     */
    public final void rotationAnimation(int to) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mBtnRotate, View.ROTATION, to);
        ObjectAnimator rotateFlash = ObjectAnimator.ofFloat(mBtnFlash, View.ROTATION, to);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, rotateFlash);
        set.setDuration(300);
        set.start();
    }
}
