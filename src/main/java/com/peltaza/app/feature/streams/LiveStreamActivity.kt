/*
 * Runs the live stream screen. On create it registers audio focus handling, shows the streamer's
 * blurred avatar from stream info, observes navigation, routes bundle purchases and registers
 * app-wide activity lifecycle callbacks. Every intent, from onCreate or onNewIntent, goes through
 * handleIntent. That method either asks a streamer to end their running stream or picks the stream
 * id for the view model. Leaving the app moves an active stream into 9:16 picture-in-picture.
 * userWasInPip and openThread, set by PiP entry and by other activities' lifecycles, decide when
 * closing certain screens brings the stream task back to front, and when leaving PiP with a hidden
 * window ends the stream and removes the task.
 */
package com.peltaza.app.feature.streams

import android.app.Activity
import android.app.ActivityManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Rational
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.audio.AudioFocusHelper
import com.peltaza.app.common.presentation.ActivityLifecycleCallbacksAdapter
import com.peltaza.app.feature.streams.boost.BoostViewModel
import com.peltaza.app.feature.streams.boost.bundlePurchased
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.ui.BundlesObserveHandler
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.ui.showWithRedBtn
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LiveStreamActivity : AppCompatActivity(), AdsLoadControllerRewardedListener,
	BundlesObserveHandler.BundlesObserveHandlerCallback {
	
	/**
	 * Shared with the dialog click listeners, which reach the stream view model and its tracking
	 * helper through the activity.
	 */
	val viewModel: LiveStreamViewModel by viewModel()
	internal val giftsViewModel: GiftsViewModel by viewModel()
	internal val boostViewModel: BoostViewModel by viewModel()
	val liveChallengeViewModel: LiveChallengeViewModel by viewModel()
	lateinit var bluredBg: ImageView
	/**
	 * Set to true only after entering PiP succeeds; cleared after tasks are restored. It also
	 * gates the hidden-window check when PiP ends.
	 */
	internal var userWasInPip = false
	/**
	 * True from the creation of a ThreadActivity until its destruction; while true, closing
	 * profile or container screens does not restore tasks.
	 */
	private var openThread = false
	
	override fun onCreate(savedInstance: Bundle?) {
		super.onCreate(savedInstance)
		
		val afh = AudioFocusHelper(this, true)
		lifecycle.addObserver(afh)
		setContentView(R.layout.activity_live_stream)
		bluredBg = findViewById(R.id.streamerAvatarBlurred)
		val glide = Glide.with(this)
		
		handleIntent(intent)
		
		// Null stream info is ignored. Avatar load failures are logged together with the URL
		// instead of propagating.
		viewModel.streamInfoLiveData.observe(this) {
			it ?: return@observe
			
			val streamer = it.streamer
			val userModel = streamer.user
			
			val forcePixelBelowLong = true
			val url = userModel.image
			
			try {
				bluredBg.loadImageOrBlur(glide, url, forcePixelBelowLong)
			} catch (e: Throwable) {
				AnalyticsLogger.log(url)
				
				AnalyticsLogger.logException(e)
			}
		}
		viewModel.viewersListLiveData.observe(this) {
		}
		viewModel.navigationLiveData.observe(this, GalleryNavigationObserver(this))
		
		// Registered for the whole app, so the callbacks see other activities; it is unregistered
		// in onDestroy.
		application.registerActivityLifecycleCallbacks(activitiesLifecycleCallback)
		
		val giftsStream by streamGiftsViewModel()
		val bundles: BundlesViewModel by viewModel()
		// The handler gets this activity as its callback, so purchased bundles reach
		// bundlePurchased below.
		val handler = BundlesObserveHandler(
			this, giftsViewModel = giftsStream, bundlesViewModel = bundles, callback = this
		)
		bundles.bundlesStateLiveData.observe(this, handler::onBundlesState)
	}
	
	/**
	 * Only BOOST purchases are handled here: the boost view model gets the bundle, the boost
	 * screen is shown, and true is returned. Any other source returns false.
	 */
	override fun bundlePurchased(streamBundle: StreamBundle, source: StreamBundleSource): Boolean {
		var processed = false
		when (source) {
			StreamBundleSource.BOOST -> {
				val vm = boostViewModel
				vm.bundlePurchased(streamBundle)
				viewModel.navigationLiveData.value = Navigation.ShowBoostScreen
				processed = true
			}
			else -> Unit
		}
		return processed
	}
	
	/**
	 * A paused stream counts as live, just like an active one; a missing status counts as not
	 * live.
	 */
	private fun currentStreamIsActive(): Boolean {
		val state = viewModel.streamInfoLiveData.value?.status
		return state == StreamInfo.STATUS.ACTIVE || state == StreamInfo.STATUS.PAUSED
	}
	
	private val activitiesLifecycleCallback = object : ActivityLifecycleCallbacksAdapter() {
		override fun onActivityDestroyed(activity: Activity) {
			val className = activity.javaClass.simpleName
			Timber.d("activitiesLifecycleCallback: onActivityDestroyed: $className")
			
			when (className) {
				"ThreadActivity" -> openThread = false
				"SimpleProfileActivity", "FragmentContainerActivity" -> {
					// restore pip on this activities
					if (openThread) return
					// Restoring only makes sense if this activity put itself into PiP.
					if (!userWasInPip) return
					
					val activityManager = baseContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
					
					val tasks = activityManager.appTasks
					
					
					// Get LiveStreamActivity.class task on top
					
					val liveStreamTask = tasks.firstOrNull { appTask ->
						
						val taskId = when {
							// From API 29 on, taskInfo.taskId is read; if that throws, it falls
							// back to the older id field.
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
								try {
									appTask.taskInfo.taskId
								} catch (e: Throwable) {
									AnalyticsLogger.logException(e)
									appTask.taskInfo.id
								}
							}
							else -> appTask.taskInfo.id
						}
						
						// Picks the task that holds this activity, matched by task id.
						taskId == this@LiveStreamActivity.taskId
					}
					
					// The stream task is moved to front, then every task, then the stream task
					// again, so it ends up on top of the others.
					if (liveStreamTask != null) {
						liveStreamTask.moveToFront()
					}
					
					
					// Move every task to front
					tasks.forEach { appTask ->
						val taskInfo = appTask.taskInfo
						val baseIntent = taskInfo.baseIntent
						
						val categories = baseIntent.categories
						
						// Each move is guarded so that one failing task does not stop the rest.
						try {
							appTask.moveToFront()
						} catch (e: Exception) {
							AnalyticsLogger.log("Failed to restore task from pip")
							AnalyticsLogger.logException(e)
						}
					}
					
					// Bring the stream task back on top of the other tasks
					liveStreamTask?.moveToFront()
					// reset pip flag
					userWasInPip = false
				}
				else -> return
			}
		}
		
		// Opening a ThreadActivity sets openThread, which blocks task restoring until that
		// activity is destroyed.
		override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
			val className = activity.javaClass.simpleName
			Timber.d("activitiesLifecycleCallback: onActivityCreated: $className")
			
			when (className) {
				"ThreadActivity" -> openThread = true
			}
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		application.unregisterActivityLifecycleCallbacks(activitiesLifecycleCallback)
	}
	
	override fun onBackPressed() {
		super.onBackPressed()
		
		viewModel.trackingHelper.trackEventWithDataAndCtx("click_system_back", null, "Main")
	}
	
	/**
	 * The fade transition is applied after finishing, so it replaces the default exit animation.
	 */
	override fun finish() {
		super.finish()
		overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
	}
	
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		Timber.d("onNewIntent() called with: intent = $intent")
		handleIntent(intent)
	}
	
	/**
	 * Only when the intent already carries a stream id is it overwritten with the view model's
	 * current id. After that, the stored intent points to the stream now shown, which may not be
	 * the one launched.
	 */
	override fun onStop() {
		// keep the current stream id in the intent
		intent?.apply {
			if (hasExtra(".streamId")) {
				val currentStreamId = viewModel.streamId
				putExtra(".streamId", currentStreamId)
			}
		}
		super.onStop()
	}
	
	/**
	 * Called when the user leaves the app, for example via Home, so the stream moves into PiP.
	 */
	override fun onUserLeaveHint() {
		super.onUserLeaveHint()
		goToPip()
	}
	
	internal fun goToPip() {
		// PictureInPictureParams and enterPictureInPictureMode need API 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
		
		val canGoToPip = viewModel.pipAvailable()
		Timber.d("enterPictureInPictureMode() called canGoToPip = $canGoToPip $viewModel")
		if (!canGoToPip) return
		
		val currentStreamIsActive = currentStreamIsActive()
		
		if (currentStreamIsActive) {
			try {
				// Runs this activity's own leave-PiP handling first. That records an end page
				// view, runs and clears the queued actions, and, if userWasInPip is still set,
				// performs the visibility check.
				onPictureInPictureModeChanged(false, Configuration())
				
				// Portrait 9:16, e.g. 1080x1920, matches the vertical stream.
				val builder = PictureInPictureParams.Builder().setAspectRatio(Rational(9, 16))
				
				enterPictureInPictureMode(builder.build())
				
				userWasInPip = true
			} catch (t: Throwable) {
				AnalyticsLogger.logException(t)
			}
		} else {
			// A stream that is not live while on the preparation screen closes its whole task
			// instead of going to PiP.
			if (viewModel.navigationLiveData.value == Navigation.PreparationStream) {
				finishAndRemoveTask()
			}
		}
	}
	
	// Called by the framework when picture-in-picture mode changes.
	override fun onPictureInPictureModeChanged(
		isInPictureInPictureMode: Boolean, newConfig: Configuration?
	) {
		Timber.d(
			"onPictureInPictureModeChanged() called with: isInPictureInPictureMode = $isInPictureInPictureMode, newConfig = $newConfig"
		)

		run {
			// Only applies on exit from a PiP this activity entered, and not while it is already
			// finishing.
			if (userWasInPip && !isInPictureInPictureMode && !isFinishing) {

				// leave the stream when the window is no longer visible
				val decorView = window.decorView

				// A hidden decor view after PiP ends is treated as the window being closed. The
				// streamer's live stream is then ended without confirmation, and the task is
				// removed.
				if (decorView.visibility != View.VISIBLE) {
					handleReenterToStream(false, false)

					finishAndRemoveTask()
				} else if (ViewCompat.isLaidOut(decorView) && !decorView.isLayoutRequested) {
					if (decorView.visibility != View.VISIBLE) {
						handleReenterToStream(false, false)
						finishAndRemoveTask()
					}
					Timber.i("onPictureInPictureModeChanged() IS VISIBLE ${decorView.visibility == View.VISIBLE}")
				} else {
					// The decor view is not laid out yet, so the check waits for the next layout.
					// The listener removes itself, so it runs once.
					decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
						override fun onLayoutChange(
							view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
						) {
							view.removeOnLayoutChangeListener(this)
							if (view.visibility != View.VISIBLE) {
								handleReenterToStream(false, false)
								finishAndRemoveTask()
							}
							Timber.i("onPictureInPictureModeChanged() IS VISIBLE ${view.visibility == View.VISIBLE}")
						}
					})
				}
			}
		}
		
		// tracking
		
		val userId = viewModel.currentUserId()
		// -1 is tracked when no stream id is set.
		val streamId = viewModel.streamId ?: -1L
		// Entering gives "begin_PictureInPicture", leaving gives "end_PictureInPicture".
		val pageViewName = if (isInPictureInPictureMode) "begin" else "end"
		
		viewModel.trackingHelper.trackPageViewWithIds("${pageViewName}_PictureInPicture", streamId, userId)
		
		
		// Queued actions run in order and are then cleared, so each one runs once per PiP exit.
		if (!isInPictureInPictureMode) {
			// run paused actions
			actionsAfterPip.run {
				forEach { it.run() }
				clear()
			}
		}
		
		super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
	}
	
	protected fun handleIntent(intent: Intent?) {
		Timber.d("handleIntent() called with: intent = $intent")
		
		// A streamer with a live stream gets the end-stream confirmation, and the intent's extras
		// are ignored.
		if (handleReenterToStream(stopStream = false, confirmToFinish = true)) return
		
		when {
			// ".watchNextStream" takes priority over ".streamId". An intent with neither extra, as
			// startNewStream sends, sets a null id.
			intent != null && intent.hasExtra(".watchNextStream") -> viewModel.goToNextStream()
			intent != null && intent.hasExtra(".streamId") -> {
				// If the extra can't be read as a long, the id is -1.
				val streamId = intent.getLongExtra(".streamId", -1L)
				viewModel.setLiveStreamId(streamId)
			}
			else -> viewModel.setLiveStreamId(null)
		}
	}
	
	/**
	 * Returns true only when the stream is active or paused and the current user is its streamer;
	 * otherwise it does nothing and returns false.
	 */
	internal fun handleReenterToStream(stopStream: Boolean, confirmToFinish: Boolean): Boolean {
		if (currentStreamIsActive() && viewModel.currentUserIsStreamer()) {
			
			if (confirmToFinish) {
				// The dialog waits until the activity is resumed. "End" tracks the click and
				// finishes the stream with stopStream; "Cancel" only tracks.
				lifecycleScope.launchWhenResumed {
					val tracking = viewModel.trackingHelper
					val screen = "EndLiveStream"
					tracking.trackPageView(screen)
					
					val builder = AlertDialog.Builder(this@LiveStreamActivity)
					builder.setTitle(R.string.stream_dialog_confirm_msg)
					builder.setPositiveButton(R.string.stream_action_end) { _, _ ->
						tracking.trackClick("${screen}_end")
						viewModel.finishStream(stopStream)
					}
					builder.setNegativeButton(R.string.cancel) { _, _ ->
						tracking.trackClick("${screen}_cancel")
					}
					
					builder.showWithRedBtn()
				}
			} else {
				// Without confirmation the stream is finished right away.
				viewModel.finishStream(stopStream)
			}
			
			return true
		}
		return false
	}
	
	/**
	 * Replaces any fragment in the container and adds no back-stack entry.
	 */
	internal fun showFragment(fragment: Fragment) {
		supportFragmentManager.beginTransaction().replace(
				R.id.liveStreamFragmentContainer,
				fragment,
				null
		).commit()
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		
		Timber.d("onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode, data = $data")
		
		// Results are forwarded to the view model's bridge after being logged.
		viewModel.bridge.onActivityResult(requestCode, resultCode, data)
	}
	
	companion object {
		
		fun joinToStream(
				activity: Activity,
				view: View,
				streamId: Long,
				closeCallback: (StreamCloseReason) -> Unit
		) {
			val intent = Intent(activity, LiveStreamActivity::class.java)
					.putExtra(".streamId", streamId)
			
			start(activity, intent, view, closeCallback)
		}
		
		/**
		 * No stream id extra is set, so handleIntent passes null to setLiveStreamId.
		 */
		fun startNewStream(
				activity: Activity,
				view: View,
				closeCallback: (StreamCloseReason) -> Unit
		) {
			val intent = Intent(activity, LiveStreamActivity::class.java)
			
			start(activity, intent, view, closeCallback)
		}
		
		private fun start(
				activity: Activity,
				intent: Intent,
				viewHolder: View,
				closeCallback: (StreamCloseReason) -> Unit
		) {
			
			// callback on finish
			
			val callbackTag = ".callback"
			
			// With no Handler, onReceiveResult runs on whatever thread sends the result. A missing
			// ".closeReason" becomes NO_REASON before the callback is invoked.
			val receiver = object : ResultReceiver(null) {
				override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
					super.onReceiveResult(resultCode, resultData)
					val extra = resultData?.getParcelable<StreamCloseReason>(".closeReason") ?: StreamCloseReason.NO_REASON
					closeCallback.invoke(extra)
				}
			}
			intent.putExtra(callbackTag, receiver)
			
			// open stream and wait recall result
			
			val imageWidth = viewHolder.width
			val imageHeight = viewHolder.height
			
			// The reveal grows from the view's top-left corner over its full width and height.
			val options = ActivityOptionsCompat.makeClipRevealAnimation(viewHolder, 0, 0, imageWidth, imageHeight).toBundle()
			// NEW_TASK with CLEAR_TOP starts the stream in its own task. That task is the one PiP
			// and the task-restore code work with.
			activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options)
		}
	}
	
	/**
	 * screenState is added only when a boost status is known; context is always "stream".
	 */
	override fun trackData(): Map<String, String> {
		val trackData = mutableMapOf<String, String>()
		boostViewModel.boostStatusLiveData.value?.also { trackData["screenState"] = it.stateForTrack() }
		trackData["context"] = "stream"
		return trackData
	}
	
	/**
	 * Runnables queued here run only when picture-in-picture ends.
	 */
	val actionsAfterPip: MutableList<Runnable> = mutableListOf()
}
