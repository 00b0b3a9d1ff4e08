/*
 * A full-screen, transparent dialog fragment that shows an attachment sheet with camera, video,
 * gallery and GIF buttons plus a horizontal strip of recent photos. Opening and closing are
 * animated as a circular reveal centred horizontally on mAnchor.x, together with a fade of the
 * background view. Callers must set mAnchor before the view is created, since without it no
 * opening animation, button wiring or photo loading happens. Each choice goes through
 * closeAnimation, which dismisses the fragment and then calls the given OnStateListener, whose
 * implementations forward the choice to mOnSelectListener. Recent photos are read on a background
 * thread once storage permission is settled and are bound to the list on the main thread.
 */
package com.peltaza.app.threads.ui.attach

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.gallery.repository.queryImages
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.bumptech.glide.Glide
import timber.log.Timber

class ThreadAttachAlert : DialogFragment() {


    /**
     * Callbacks for the attachment the user picked; recent receives the chosen photo's path parsed
     * as a Uri.
     */
    interface OnSelectListener {
        fun recent(uri: Uri)
        fun camera()
        fun videoCamera()
        fun gallery()
        fun gif()
    }

    /**
     * Called after the fragment has been dismissed, either at the end of the closing fade or right
     * after dismiss when there is no anchor.
     */
    interface OnStateListener {
        fun onClose()
    }

    private var root: FrameLayout? = null
    /**
     * Shared by the opening and closing fades; while one has not ended, closeAnimation ignores new
     * close requests and onViewCreated skips the opening animation.
     */
    private var alphaAnimation: AlphaAnimation? = null

    var mOnSelectListener: OnSelectListener? = null
    /**
     * Chooses the vertical centre of the reveal: near the sheet's bottom edge when false, near its
     * top edge when true.
     */
    var mIsOpenKeyboard = false
    /**
     * Its x is the horizontal reveal centre; when null, onViewCreated skips all setup and
     * closeAnimation dismisses immediately without animating.
     */
    var mAnchor: Point? = null

    /**
     * Pops a view in after delay milliseconds: it stays invisible during the delay, becomes
     * visible when the set starts, then scales 0.85 to 1.05 to 1 on both axes over 300 ms.
     */
    fun animView(view: View, delay: Int) {

        view.visibility = View.INVISIBLE

        val animScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.85f, 1.05f, 1f)
        animScaleX.duration = 300

        val animScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.85f, 1.05f, 1f)
        animScaleY.duration = 300

        val animSet = AnimatorSet()
        animSet.startDelay = delay.toLong()
        animSet.playTogether(animScaleX, animScaleY)
        animSet.addListener(object: AbstractImplAnimatorListener() {
            override fun onAnimationStart(animator: Animator) {
                view.visibility = View.VISIBLE
            }
        })
        animSet.start()
    }

    /**
     * Runs the closing sequence; the listener is notified only after dismiss, so selection
     * callbacks fire once the dialog is gone.
     */
    fun closeAnimation(view: View?, listener: OnStateListener?){
        if(view == null) return

        if(mAnchor == null){
            dismiss()
            listener?.onClose()
            return
        }

        val cx = mAnchor?.x ?: return
        val cy = mAnchor?.y ?: return

        // A close already in progress, or an opening fade still running, turns repeated taps into
        // no-ops.
        if(alphaAnimation != null && !alphaAnimation!!.hasEnded()){
            return
        }

        alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation!!.apply { duration = 300 }
        alphaAnimation!!.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            // Dismissal is tied to the end of the background fade rather than the sheet's reveal;
            // both last 300 ms.
            override fun onAnimationEnd(animation: Animation) {
                view.findViewById<View>(R.id.bg)?.visibility = View.INVISIBLE
                dismiss()

                listener?.onClose();
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        view.findViewById<View>(R.id.bg)?.startAnimation(alphaAnimation)

        val sheet = view.findViewById<View?>(R.id.bottom_sheet)

        // Posting runs the reveal on a later pass of the message loop, after layout, so the
        // sheet's measured width and height are used.
        sheet?.post {
            // The radius is the sheet's diagonal, e.g. 1080 by 600 px gives about 1235, so a
            // circle of that radius centred anywhere on the sheet covers all of it.
            val endRadius: Int = Math.hypot(sheet.width.toDouble(), sheet.height.toDouble()).toInt()

            // Vertical centre is 24 dp above the bottom edge normally, or 48 dp below the top when
            // the keyboard flag is set; e.g. a 600 px sheet at 3x density gives 600 minus 72, that
            // is 528.
            val mX = if(!mIsOpenKeyboard){
                sheet.height.toFloat() - UiUtils.pxFromDp(requireContext(), 24f)
            } else {
                UiUtils.pxFromDp(requireContext(), 48f)
            }

            // Shrinks from the full radius to 0; the listener hides the sheet at the end so it
            // does not show again once the reveal clip is removed.
            val anim = ViewAnimationUtils.createCircularReveal(
                    sheet,
                    cx,
                    mX.toInt(),
                    endRadius.toFloat(),
                    0f
            )
            anim.duration = 300
            anim.addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    sheet.visibility = View.INVISIBLE
                }
            })
            anim.start()
        }
    }

    /**
     * Getter with side effects: each read sets a horizontal layout manager on the list, starts a
     * thread that calls queryImages(null, 0, 50), and then installs a fresh adapter.
     */
    val lastImage: Unit
        get() {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)

            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }

            Thread {
                // A null context yields no cursor, and the list then gets only the camera preview
                // item.
                val activity = context
                val resolver = activity?.contentResolver
                val cursor = if (activity != null && resolver != null) {
                    resolver.queryImages(null, 0, 50)
                } else null

                val recent = arrayListOf<String>()
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Column 1 of each row is collected as the photo path; null values are
                            // skipped.
                            cursor.getString(1)?.let { recent.add(it) }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }

                // Deliver the collected paths on the main thread
                Handler(Looper.getMainLooper()).post {
                    // The camera preview is always the first item, followed by the photos in
                    // cursor order; e.g. three paths give four items.
                    val adapter = ThreadSheetPhotosAdapter(
                        Glide.with(this@ThreadAttachAlert),
                        listOf(ThreadSheetPhotosAdapter.Item.CameraPreview) + recent.map { ThreadSheetPhotosAdapter.Item.RecentPhoto(it) }
                    ).apply { listener = ThreadAttachAlertPhotosListener(this@ThreadAttachAlert) }
                    // recyclerView was looked up before the thread started; if the view was absent
                    // then, the adapter is built but attached nowhere.
                    recyclerView?.adapter = adapter

                    adapter.notifyDataSetChanged()
                }
            }.start()
        }

    /**
     * Builds a title-less dialog whose window passes outside touches to the windows behind,
     * reports outside touches, sets FLAG_ALT_FOCUSABLE_IM, and has dimming cleared on a
     * transparent background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(requireContext(), android.R.style.Theme_NoTitleBar)

        // And we change a bit what is happening when we click outside such dialog:
        // This is to avoid shadow being behind sheet:
        dialog.window?.let { dialogWindow->
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setCancelable(true)
        // Back is always consumed and routed through the animated close with no listener, so it
        // never selects anything; it fires for both key-down and key-up, and with an anchor set
        // the second call is ignored while the first fade runs.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    closeAnimation(view, null)

                    return true
                }
                return false
            }
        })
        return dialog

    }
    /**
     * Inflates the sheet layout and keeps the coordinator view in root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.view_chat_sheet, container, false)

        root = v.findViewById(R.id.coordinator)

        return v
    }

    /**
     * Setup order: return early without an activity or anchor, run the opening reveal, wire and
     * pop in the buttons, then resolve storage permission before loading recent photos.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val owner = view
        this.activity ?: return

        val cx = mAnchor?.x ?: return
        val cy = mAnchor?.y ?: return

        // The opening starts only if no fade is in progress; the background is made visible at
        // once while it fades from 0 to 1.
        if(alphaAnimation == null || alphaAnimation!!.hasEnded()) {
            alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation!!.apply { duration = 300 }

            owner.findViewById<View>(R.id.bg).startAnimation(alphaAnimation)
            owner.findViewById<View>(R.id.bg).visibility = View.VISIBLE

            val sheet = owner.findViewById<View>(R.id.bottom_sheet)
            sheet.post {

                // The posted block can run after the fragment has been removed, and isAdded guards
                // requireContext, which throws when the fragment is detached.
                if (this.isAdded) {

                    val endRadius: Int = Math.hypot(sheet.width.toDouble(), sheet.height.toDouble()).toInt()

                    val mX = if(!mIsOpenKeyboard){
                        sheet.height.toFloat() - UiUtils.pxFromDp(requireContext(), 24f)
                    } else {
                        UiUtils.pxFromDp(requireContext(), 48f)
                    }
                    val anim = ViewAnimationUtils.createCircularReveal(
                            sheet,
                            cx,
                            mX.toInt(),
                            0f,
                            endRadius.toFloat()
                    )
                    anim.duration = 300
                    anim.start()
                    // The sheet becomes visible as the reveal grows from 0 to the diagonal, so it
                    // appears from the anchor point outwards.
                    sheet.visibility = View.VISIBLE
                }
            }
        }


        // Each selection button closes with a listener that forwards its choice after dismissal;
        // the pop-in delays of 100 to 200 ms stagger the buttons.
        val cameraBtn = owner.findViewById<View>(R.id.cameraBtn)
        cameraBtn.setOnClickListener {
            closeAnimation(view, ThreadAttachAlertCameraListener(this@ThreadAttachAlert))
        }
        animView(cameraBtn, 200)

        val videoCameraBtn = owner.findViewById<View>(R.id.videoCameraBtn)
        videoCameraBtn.setOnClickListener {
            closeAnimation(view, ThreadAttachAlertVideoCameraListener(this@ThreadAttachAlert))
        }
        animView(videoCameraBtn, 150)

        val galleryBtn = owner.findViewById<View>(R.id.galleryBtn)
        galleryBtn.setOnClickListener {
            closeAnimation(view, ThreadAttachAlertGalleryListener(this@ThreadAttachAlert))
        }
        animView(galleryBtn, 100)

        val gifBtn = owner.findViewById<View>(R.id.gifBtn)
        gifBtn.setOnClickListener {
            closeAnimation(view, ThreadAttachAlertGifListener(this@ThreadAttachAlert))
        }
        animView(gifBtn, 150)

        // The close button and a tap on the background both close without notifying any listener.
        val denyBtn = owner.findViewById<View>(R.id.closeBtn)
        animView(denyBtn, 200)
        denyBtn.setOnClickListener {
            closeAnimation(owner, null)
        }

        owner.findViewById<View>(R.id.bg).setOnClickListener {
            closeAnimation(owner, null)
        }

        // Checked once here; isDenied is also captured by the single-permission callback below.
        val storagePermission = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)

        val isDenied = storagePermission != PackageManager.PERMISSION_GRANTED

        // Each granted entry triggers a load, so granting both storage permissions reads lastImage
        // twice and starts two loading threads.
        val resultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            // Handle Permission granted/rejected
            permissions.entries.forEach {
                Timber.i("registerForActivityResult:: name ${it.key} isGranted = ${it.value}")
                if (it.value) {
                    lastImage
                }
            }

        }
        // Loads when the requested permission was granted, or when read permission was already
        // granted before the request.
        val resultLauncherSingle = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            Timber.i("registerForActivityResult:: isGranted = $isGranted")
            if (isGranted || !isDenied){
                lastImage
            }
        }
        // Call for request permissions
        when {
            // A denied read permission requests both storage permissions; otherwise a rationale
            // check for read, then for write, leads to a single request, and with neither the
            // photos load directly.
            isDenied -> {
                resultLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) -> {
                // Permission was denied
                resultLauncherSingle.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                resultLauncherSingle.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else -> {
                lastImage
            }
        }
    }
}
