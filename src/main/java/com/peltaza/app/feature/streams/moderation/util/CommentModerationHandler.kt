/*
 * Every JSON read is wrapped in runCatching, so malformed details produce null instead of
 * throwing.
 */
package com.peltaza.app.feature.streams.moderation.util

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo

/**
 * Обрабатывает ошибки от API.
 * В случае, если ошибка содержит информацию для модерации, возвращает информацию для отображения,
 * иначе возвращает null.
 */
object CommentModerationHandler {

    private const val COMMENT_MODERATION_CODE = 1100

    fun handleApiError(
        response: ErrorResponse,
        source: String
    ): CommentModerationBlockInfo? {
        val error = response.error ?: return null

        return when (error.code) {
            COMMENT_MODERATION_CODE -> {
                // Gson's asJsonObject throws when details are not an object, such as a plain
                // string.
                val json = runCatching { error.detailsObject?.asJsonObject }.getOrNull()
                val title = runCatching { json?.get("title")?.asString }.getOrNull()
                // asString throws on nested objects or arrays, which then count as missing.
                val subtitle = runCatching { json?.get("description")?.asString }.getOrNull()

                // Both fields are required; a title without a description yields null.
                if (title == null || subtitle == null) return null

                CommentModerationBlockInfo(
                    title = title,
                    subtitle = subtitle,
                    source = source
                )
            }

            else -> null
        }
    }
}
