/*
 * Presenter for the story recording screen. It holds the story payload, the recorded video file
 * and a close listener, and it reads the stories config lazily from the saved funnel settings. It
 * shows the tutorial while a preference flag allows it. It also resolves a content URI to a file
 * path through MediaStore. Analytics events go through the nested Analytic helper, which puts this
 * screen's name into every event name.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.stories.StoryPayload
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.viper.BasePresenter
import java.io.File

class RecordLiveCoverPresenter(
    internal val context: Context,
    internal val preferenceHelper: PreferencesHelper,
    internal val trackService: TrackService,
    private val apiService: ApiService
) : BasePresenter<RecordLiveCoverView, Router>() {

    var payload: StoryPayload? = null
    var resultVideoFile: File? = null
    var listener: RecordLiveCoverFragment.Listener? = null

    internal val analytic = Analytic("videoStories_record", trackService)

    /**
     * This is read once, on first access, so later changes to the stored funnel settings are not
     * seen by this presenter.
     */
    val recordConfig: FunnelResponse.StoriesConfig? by lazy {
        preferenceHelper.getFunnelSettings().storiesConfig
    }

    fun checkTutorialNeed() {
        // The flag defaults to true when the key is missing, so the tutorial keeps appearing until
        // something stores false; nothing in this class writes it.
        if (preferenceHelper.sharedPreferences.getBoolean("is_story_record_tutorial", true) && isViewAttached) {
            mvpView?.showTutorialView()
            analytic.trackShow("intro")
        }
    }

    // Looks up the file path stored in the "_data" column for the given content URI
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        // Several columns are requested, but only DATA is read from the row.
        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH
        )
        var cursor: Cursor? = null
        try {
            // A null uri makes the !! throw, and the catch below turns that into a logged
            // exception and a null result.
            cursor = context.contentResolver.query(
                uri!!, projection, selection, selectionArgs,
                null
            )
            // Only the first row is used, and an empty cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }
        finally {
           // The finally block also runs after the return inside the try, so the cursor is closed
           // on every path.
           cursor?.close()
        }

        return null
    }

    /**
     * Builds event names from screenName: trackShow("intro") sends
     * "videoStories_record_intro_show", trackClick("x") sends "click_videoStories_record_x", and
     * trackPermission("y") sends "videoStories_record_cameraAccess_y".
     */
    internal class Analytic(
        internal val screenName: String,
        internal val trackService: TrackService
    ) {

        var ctx: String? = null

        fun trackShow(event: String) {
            trackService.trackEvent("${screenName}_${event}_show")
                .enqueue(TrackingRequestCallback)
        }

        fun trackClick(event: String) {
            trackService.trackEvent("click_${screenName}_${event}")
                .enqueue(TrackingRequestCallback)
        }

        fun trackPermission(str: String) {
            trackService.trackEvent("${screenName}_cameraAccess_$str")
                .enqueue(TrackingRequestCallback)
        }

    }

    /**
     * A preview exists only once resultVideoFile has been set.
     */
    fun hasPreview() = resultVideoFile != null

    /**
     * The listener is told first, then the view closes itself.
     */
    fun performClose() {
        listener?.onClose()
        mvpView?.close()
    }

}
