/*
 * Sends a follow or unfollow request for a streamer. On success it posts a system chat message,
 * adjusts the cached follower count and updates the shared followed flag. On failure it shows a
 * toast on the main dispatcher.
 */
package com.peltaza.app.feature.streams

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.StreamStat
import kotlinx.coroutines.withContext

suspend fun LiveStreamViewModel.followUserCoroutine(
    follow: Boolean,
    streamerId: Long,
    followSource: String
) {
    try {
        val action = if (follow) "follow" else "unfollow"
        val result = repository.followUser(action,streamerId,followSource)

        // A failed result or a null body counts as false and leads to the toast branch.
        val responseBody = result.getOrNull() ?: false

        // While the viewers list holds no value, nothing happens, not even the toast.
        _viewersListLiveData.value?.also {
            var followersCount = 0
            val stat = it.stat
            if (responseBody) {

                val systemComment = (if (follow) getString(R.string.stream_you_are_following_now) else
                    getString(R.string.stream_you_are_unfollowed)).format(
                    getStreamerAsSimple()?.name ?: "")

                showSystemComment(Comment.SystemMessage(systemComment, null, null))

                stat?.apply {

                    followersCount = followers
                    if (follow) {

                        ++followersCount
                    }
                    else if (followersCount > 0) {

                        --followersCount
                    }

                }

                // With no stat, statInfo is null and the posted copy carries no stat.
                val statInfo = stat?.run {
                    StreamStat(diamonds, viewers, followersCount,follow)
                }

                _viewersListLiveData.postValue(
                    it.copy(stat = statInfo)
                )

                // Only following this stream's own streamer updates the shared flag.
                if (streamerId == streamer?.user?.id) {
                    dataHolder.streamerFollowedLiveData.postValue(follow)
                }
            }
            else {
                // Toasts need the main thread, hence the context switch.
                withContext(Main) {
                    Toast.makeText(
                        getApplication(),
                        /* text = */
                        result.errorResponseOrNull()?.error?.message
                            ?: getString(R.string.general_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
    catch (ex: Throwable) {
        // Any throwable is logged and not rethrown.
        AnalyticsLogger.logException(ex)
    }
}
