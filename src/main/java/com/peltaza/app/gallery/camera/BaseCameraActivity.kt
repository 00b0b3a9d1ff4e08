/*
 * Runs a camera screen on CameraView with audio off and the camera tied to the activity lifecycle.
 * It offers a flash mode cycle, a front/back lens toggle, and shutter and flash buttons that
 * rotate to follow the device orientation. Each capture is written as a JPEG into the app's
 * external DCIM files directory. The saved file is then passed to the subclass through
 * onRetakePhoto or onPictureTakenResult, chosen by an intent extra. onCreate must run first, since
 * every lateinit view is assigned there, and the shutter stays disabled from a capture until a
 * write fails or the user retakes in the overlay from showRetakeView.
 */
package com.peltaza.app.gallery.camera

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.camera.OrientationManager
import com.peltaza.app.ui.camera.PhotoRegRetakeView
import com.peltaza.app.ui.gone
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subclasses supply the two capture hooks, and the activity registers itself as the orientation
 * listener.
 */
abstract class BaseCameraActivity : AppCompatActivity(), OrientationManager.OrientationListener {
    lateinit var cameraView: CameraView
    lateinit var btnRotate: ImageButton
    lateinit var btnFlash: LinearLayout
    lateinit var flashText: TextView
    lateinit var takePhoto: Button
    private lateinit var root: ViewGroup
    /**
     * Starts as FlashOff to match the icon and text set at the end of onCreate; each flash click
     * moves it Off to Auto to On and back to Off.
     */
    private var flashState: FlashState = FlashState.FlashOff
    var isVerification = false
    var isRetakePhotoOnReg = false
    private var orientationManager: OrientationManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra must be read before setContentView because it picks the layout, so both
        // layouts need every id looked up below.
        if (intent != null && intent.hasExtra("verif"))
            isVerification = intent.getBooleanExtra("verif", false)
        if (isVerification)
            setContentView(R.layout.activity_camera_verification)
        else
            setContentView(R.layout.activity_camera)

        // A missing extra or a null intent both give false, which sends captures to
        // onPictureTakenResult.
        isRetakePhotoOnReg = intent?.getBooleanExtra("isRetakePhoto",false)?:false

        // The container that showRetakeView adds its overlay to and removes it from.
        root = findViewById(R.id.test_camera)

        cameraView = findViewById(R.id.camera_view)
        cameraView.setAudio(Audio.OFF)
        // With a lifecycle owner, CameraView opens and closes the camera along with the activity,
        // so no manual open or close calls are made here.
        cameraView.setLifecycleOwner(this)

        btnRotate = findViewById(R.id.btnRotate)
        flashText = findViewById(R.id.flashStatus)
        val flashIcon = findViewById<ImageView>(R.id.flashIcon)
        btnFlash = findViewById(R.id.btnFlash)
        takePhoto = findViewById(R.id.btnTakePhoto)

        takePhoto.setOnClickListener {
            // Disabling here blocks a second capture while one is pending; this class re-enables
            // it only in the write failure handler and in the retake action.
            takePhoto.isEnabled = false
            cameraView.takePicture()
        }

        btnFlash.setOnClickListener {
            when (flashState) {

                FlashState.FlashOff -> {
                    flashState = FlashState.FlashAuto
                    cameraView.flash = Flash.AUTO
                    flashIcon.setImageResource(R.drawable.ic_flash_auto)
                    flashText.text = getString(R.string.camera_flash_auto)
                }
                FlashState.FlashAuto -> {
                    flashState = FlashState.FlashOn
                    cameraView.flash = Flash.ON
                    flashIcon.setImageResource(R.drawable.ic_flash_on)
                    flashText.text = getString(R.string.camera_flash_on)
                }

                FlashState.FlashOn -> {
                    flashState = FlashState.FlashOff
                    cameraView.flash = Flash.OFF
                    flashIcon.setImageResource(R.drawable.ic_flash_cam)
                    flashText.text = getString(R.string.camera_flash_off)
                }

            }
        }

        btnRotate.setOnClickListener {

            onSwitchLanse()
        }

        if (isVerification) {
            val maskImg = findViewById<ImageView>(R.id.mask)

            val camParam: RelativeLayout.LayoutParams = cameraView.layoutParams as RelativeLayout.LayoutParams
            val maskParam: RelativeLayout.LayoutParams = maskImg.layoutParams as RelativeLayout.LayoutParams

            // Centres the preview on the mask: with a camera height of 800 and a mask height of
            // 600 the margin is 100 on both sides, and integer division drops a trailing odd
            // pixel, so 801 still gives 100.
            val margin = (camParam.height - maskParam.height) / 2
            camParam.topMargin = margin
            camParam.bottomMargin = margin

            cameraView.layoutParams = camParam
        }

        val listener : CameraListener = object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {

                var image = result.data

                // The app-specific directory is used, so no shared storage permission is involved.
                val rootDirectory = getExternalFilesDir(Environment.DIRECTORY_DCIM)

                // Names have one-second resolution, so every capture in the same second maps to
                // the same file name.
                val timeStamp: String = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US)
                    .format(Date())
                val imgName = "JPEG_$timeStamp.jpg"
                val photoFile = File(rootDirectory, imgName)

                try {
                    // Closing the buffered stream through use also closes the file stream, and the
                    // extra close is a no-op. The subclass hook runs inside this try, so an
                    // exception from it also lands in the catch.
                    FileOutputStream(photoFile).also { outputStream ->
                        BufferedOutputStream(outputStream).use { outputStream ->

                            outputStream.write(image)

                            outputStream.flush()
                            outputStream.close()

                            if (isRetakePhotoOnReg) onRetakePhoto(photoFile.path)
                            else onPictureTakenResult(photoFile)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, whether in writing or in the subclass hook, only re-enables the
                    // shutter so the user can try again.
                    takePhoto.isEnabled = true
                }

            }
        }

        cameraView.addCameraListener(listener)
        // A tap on the preview triggers autofocus.
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        cameraView.visibility = View.VISIBLE
        btnRotate.setImageResource(R.drawable.ic_rotate_cam)
        flashIcon.setImageResource(R.drawable.ic_flash_cam)
        flashText.text = getString(R.string.camera_flash_off)

        // Enabled here and disabled in onDestroy, so orientation callbacks arrive only while the
        // activity exists.
        orientationManager = OrientationManager(this, SensorManager.SENSOR_DELAY_NORMAL, this).also { it.enable() }

        // If the camera starts on the back lens, it is toggled to the front one, which also hides
        // the flash button.
        if (cameraView.facing == Facing.BACK) {

            onSwitchLanse()
        }
    }

    override fun onDestroy() {
        orientationManager?.disable()
        orientationManager = null
        super.onDestroy()
    }

    /**
     * Reordering ScreenOrientation changes which rotation each orientation gets, and any ordinal
     * above 2 leaves the buttons as they are.
     */
    override fun onOrientationChange(orientation: OrientationManager.ScreenOrientation) {
        // branches follow the declaration order of ScreenOrientation
        when (orientation.ordinal) {
            0 -> {
                rotationAnimation(-90)
            }
            1 -> {
                rotationAnimation(90)
            }
            2 -> {
                rotationAnimation(0)
            }
        }

    }

    /**
     * toggleFacing returns the newly selected lens; flash is only offered when that lens is the
     * back one.
     */
    fun onSwitchLanse() {
        when (cameraView.toggleFacing()) {
            Facing.BACK -> btnFlash.visibility = View.VISIBLE
            Facing.FRONT -> btnFlash.visibility = View.GONE
            else -> btnFlash.visibility = View.VISIBLE
        }

    }

    /**
     * With a single value, ObjectAnimator animates from the view's current rotation to this
     * absolute angle. A repeated orientation therefore produces no further turn, and both buttons
     * reach the angle together over 300 ms.
     */
    fun rotationAnimation(valueFl: Int) {


        val valueB = valueFl.toFloat()

        val rotatePhotoBtn = ObjectAnimator.ofFloat(btnRotate, View.ROTATION, valueB)
        val rotateFlashBtn = ObjectAnimator.ofFloat(btnFlash, View.ROTATION, valueFl.toFloat())

        val animSet = AnimatorSet().apply {
            playTogether(
                rotatePhotoBtn,
                rotateFlashBtn
            )
            duration = 300
        }

        animSet.start()
    }

    /**
     * Receives the saved JPEG when the retake flag is off, and again when the user accepts a photo
     * in the retake overlay.
     */
    abstract fun onPictureTakenResult(file: File)

    /**
     * Receives the saved file's path when the activity was started with the retake flag.
     */
    abstract fun onRetakePhoto(path: String)

    /**
     * Retake removes the overlay, runs the caller's callback and re-enables the shutter. Use photo
     * runs the caller's callback and then onPictureTakenResult with the same file, leaving the
     * overlay in place.
     */
    fun showRetakeView(path: String, onUsePhoto: () -> Unit, onRetakePhoto: () -> Unit) {

        val photoFile = File(path)
        val uri = Uri.fromFile(photoFile)

        val retakePhotoView = PhotoRegRetakeView(this)
        root.addView(retakePhotoView)

        val retakeListener = object : PhotoRegRetakeView.RetakePhotoListener {

            override fun onRetakePhoto() {
                root.removeView(retakePhotoView)
                onRetakePhoto.invoke()
                takePhoto.isEnabled = true
            }

            override fun onUsePhoto() {
                onUsePhoto.invoke()
                onPictureTakenResult(photoFile)
            }

        }

        // The bottom block is hidden, so only the preview and the two buttons are shown.
        retakePhotoView.bottomBlockView.gone()

        retakePhotoView.glide.load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(retakePhotoView.photoLoaderListener)
            .into(retakePhotoView.previewPhoto)

        retakePhotoView.retakeButton.onSingleClick {
            retakeListener.onRetakePhoto()
        }

        retakePhotoView.usePhotoButton.onSingleClick {
            retakeListener.onUsePhoto()
        }

    }


    /**
     * Three singleton states, read only by the flash click handler to pick the next mode, icon and
     * label.
     */
    sealed class FlashState {
        object FlashOn : FlashState()
        object FlashOff : FlashState()
        object FlashAuto : FlashState()
    }

}
