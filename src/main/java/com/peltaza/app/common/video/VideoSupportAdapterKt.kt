/*
 * Applies a new volume to every ToroPlayerSafe a Container manages, in Common.ORDER_COMPARATOR
 * order, and also writes it into the container's stored latest playback infos.
 */
package com.peltaza.app.common.video

import android.util.SparseArray
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Common
import im.ene.toro.widget.Container
import java.util.ArrayList
import java.util.Collections

fun Container.changeVolume(volumeInfo: VolumeInfo) {
    val set = ArrayList<ToroPlayer>().apply {
        for (player in playerManager.players) {
            add(player)
        }
        Collections.sort(this, Common.ORDER_COMPARATOR)
    }.filterIsInstance<ToroPlayerSafe>()
    for (player in set) {
        player.setVolume(volumeInfo)
    }
    // Null entries are skipped; each stored info gets the same VolumeInfo instance.
    val playbackInfos: SparseArray<PlaybackInfo> = latestPlaybackInfos
    for (i in 0 until playbackInfos.size()) {
        val key = playbackInfos.keyAt(i)
        val playbackInfo: PlaybackInfo? = playbackInfos.valueAt(i)
        playbackInfo?.volumeInfo = volumeInfo
    }
}
