/*
 * Pairs a video player with the image view showing its audio state.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.widget.ImageView
import com.google.android.exoplayer2.SimpleExoPlayer

class VideoObj (val simpleExoPlayer : SimpleExoPlayer?, val audio: ImageView)
