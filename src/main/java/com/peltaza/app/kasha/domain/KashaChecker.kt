/*
 * Starts a single kasha fetch, with null details, as soon as the checker is built. Both methods
 * await the same Deferred, so repeated calls reuse that one request. showKasha reports whether the
 * fetch produced a kasha. videoUrl derives the video URL only for the "motion" type.
 */
package com.peltaza.app.kasha.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.motion.data.map.mapToMotionContent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class KashaChecker(internal val kashaRepository: KashaRepository) {

    /**
     * GlobalScope.async starts right away, and the request is not tied to any caller's lifecycle.
     */
    private val kashaCache: Deferred<Result<Kasha>> = GlobalScope.async {
        kashaRepository.getKasha(null)
    }

    suspend fun showKasha(): Boolean = withContext(Dispatchers.IO) {
        val kashaResult = kashaCache.await()
        return@withContext kashaResult.isSuccess() && kashaResult.getOrNull() != null
    }

    suspend fun videoUrl(): String? {
        val kashaResult = kashaCache.await()
        if (!kashaResult.isSuccess()) return null

        val kasha = kashaResult.getOrNull()
        // This also returns null when the kasha is null, because null?.type is not "motion".
        if (kasha?.type != "motion") return null

        val content = withContext(Dispatchers.IO) { kasha.mapToMotionContent }
        return content.videoUrl
    }
}
