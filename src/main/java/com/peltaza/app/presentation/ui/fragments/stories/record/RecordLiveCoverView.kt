/*
 * Screen contract for story recording: tutorial visibility, upload start, preview of a recorded
 * file, and closing.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import com.peltaza.app.common.data.model.stories.StoryPayload
import com.peltaza.app.viper.View
import java.io.File

interface RecordLiveCoverView : View {

    fun hideTutorial()

    fun showTutorialView()

    fun startUpload(uri: String?, payload: StoryPayload?)

    fun showPreview(videoFile: File)

    fun close()

}
