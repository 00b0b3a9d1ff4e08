/*
 * Fetches three notification-centre lists from the API service and converts each response into UI
 * entities wrapped in a Result. Each method follows the same path: it calls the API, turns a
 * server error field into an ErrorResponse failure, rejects payloads that fail validate() with
 * InvalidDataThrowable, and catches any throwable as a failure. Only then are response objects
 * mapped to entities. getNotifications also builds a mixed list, in which sections, a divider and
 * a banner appear only when tabId is null. The injected api is the only state kept between calls.
 */
package com.peltaza.app.notificationcenter.remote

import androidx.compose.ui.text.style.TextAlign

import com.galmetia.design.system.ColorPalette
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.notificationcenter.entity.BaseNotificationEntity
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationBannerEntity
import com.peltaza.app.notificationcenter.entity.NotificationDividerEntity
import com.peltaza.app.notificationcenter.entity.mapNotificationsCategory
import com.peltaza.app.notificationcenter.entity.toUi
import com.peltaza.app.notificationcenter.entity.siggestion.NotificationSuggestionEntity
import com.peltaza.app.notificationcenter.entity.siggestion.NotificationSuggestionStatusEntity
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorBadgeEntity
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorEntity
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorStatusEntity
import com.peltaza.app.notificationcenter.remote.response.NotificationResponse
import com.peltaza.app.notificationcenter.remote.response.NotificationSuggestionsResponse
import com.peltaza.app.notificationcenter.remote.response.NotificationVisitorsResponse
import com.peltaza.app.notificationcenter.ui.NotificationStyleAlignment
import com.peltaza.app.notificationcenter.ui.composeHexColor

class NotificationCenterRepository(
    private val api: NotificationCenterApiService
) {
    suspend fun getNotifications(tabId: Long?): Result<List<BaseNotificationEntity>> {
        // Any throwable from the API call ends up as a failure here, including the
        // InvalidDataThrowable thrown two lines below, so none of these three methods throws on
        // its own.
        val response: Result<NotificationResponse> = try {
            val model = api.getNotifications(tabId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!model.validate()) throw InvalidDataThrowable()
                Result.success(model)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // A failure is not returned as is; a new failure is built from errorResponse() of the
        // caught result.
        if (response.isFailure()) return Result.failure(response.errorResponse())

        val data = response.getOrNull()
        // A successful result here has already passed validate() once. This branch chooses between
        // the server error and InvalidDataThrowable.
        if (data == null || !data.validate()) {
            // Without a server error the payload is treated as invalid data
            return if (data?.error != null) {
                Result.failure(response.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }

        // Build order matters. Sections and the divider go in first, the banner is then inserted
        // at index 0, and notifications are appended last. For example, with tabId null, two
        // sections, a banner and three notifications, the list becomes banner, section, section,
        // divider, then the mapped notifications.
        val result = mutableListOf<BaseNotificationEntity>()

        // Sections and the banner are only added when no tabId is given
        if (tabId == null) {
            // A null or empty sections list adds nothing, not even the divider, so a divider is
            // only present after at least one section item.
            data.sections
                ?.map { NotificationActivityItemEntity(it.key, it.title, it.image, it.count, it.deeplink) }
                .orEmpty()
                .takeIf { it.isNotEmpty() }
                ?.let {
                    result.addAll(it)
                    result.add(NotificationDividerEntity())
                }

            // The banner is inserted at index 0 rather than appended, so it comes before the
            // sections even though it is added after them.
            data.banner?.also { banner ->
                result.add(
                    0,
                    NotificationBannerEntity(
                        title = banner.title,
                        description = banner.description,
                        textAlign = when (banner.textAlign) {
                            "center" -> NotificationStyleAlignment.CENTER
                            "right" -> NotificationStyleAlignment.RIGHT
                            "left" -> NotificationStyleAlignment.LEFT
                            else -> NotificationStyleAlignment.LEFT
                        }.let { alignment ->
                            when (alignment) {
                                // The server string is mapped in two steps. First it becomes a
                                // NotificationStyleAlignment, where anything other than "center"
                                // or "right", including null, gives LEFT. Then LEFT maps to Start
                                // and RIGHT to End, so the banner text follows the layout
                                // direction rather than a fixed side.
                                NotificationStyleAlignment.LEFT -> TextAlign.Start
                                NotificationStyleAlignment.CENTER -> TextAlign.Center
                                NotificationStyleAlignment.RIGHT -> TextAlign.End
                            }
                        },
                        bgColor = composeHexColor(banner.bgColor, ColorPalette.White100),
                        fontColor = composeHexColor(banner.fontColor, ColorPalette.Black100),
                        image = banner.image,
                        type = banner.type,
                        deepLink = banner.deepLink,
                    )
                )
            }
        }

        // Each notification is converted with toUi(). A null or empty list adds nothing. Without a
        // tabId the list goes through mapNotificationsCategory; with a tabId the converted items
        // are appended unchanged.
        data.notifications
            ?.map { it.toUi() }
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let {
                result.addAll(
                    if (tabId == null) mapNotificationsCategory(it) else it
                )
            }

        // The result can be an empty success when sections, banner and notifications are all
        // missing, or when a tabId is given and there are no notifications.
        return Result.success(result)
    }

    /**
     * Uses the same fetch, error and validate path as getNotifications, against the suggestions
     * endpoint. A null suggestions list becomes an empty successful list.
     */
    suspend fun getSuggestions(tabId: Long?): Result<List<NotificationSuggestionEntity>> {
        val response: Result<NotificationSuggestionsResponse> = try {
            val model = api.getNotificationSuggestions(tabId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!model.validate()) throw InvalidDataThrowable()
                Result.success(model)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (response.isFailure()) return Result.failure(response.errorResponse())

        val data = response.getOrNull()
        if (data == null || !data.validate()) {
            // Without a server error the payload is treated as invalid data
            return if (data?.error != null) {
                Result.failure(response.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }

        // A status entity is always created, even when the server sends no status; in that case
        // its text and color are both null.
        return Result.success(
            data.suggestions?.map { suggestion ->
                NotificationSuggestionEntity(
                    id = suggestion.id,
                    name = suggestion.name,
                    image = suggestion.image,
                    status = NotificationSuggestionStatusEntity(
                        text = suggestion.status?.text,
                        color = suggestion.status?.color,
                    )
                )
            }.orEmpty()
        )
    }

    /**
     * Uses the same fetch, error and validate path, against the visitors endpoint. A null visitors
     * list becomes an empty success.
     */
    suspend fun getVisitors(tabId: Long?): Result<List<NotificationVisitorEntity>> {
        val response: Result<NotificationVisitorsResponse> = try {
            val model = api.getNotificationVisitors(tabId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!model.validate()) throw InvalidDataThrowable()
                Result.success(model)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (response.isFailure()) return Result.failure(response.errorResponse())

        val data = response.getOrNull()
        if (data == null || !data.validate()) {
            // Without a server error the payload is treated as invalid data
            return if (data?.error != null) {
                Result.failure(response.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }

        // Status is always wrapped in an entity, with null fields when it is absent. A missing
        // badge stays null instead of becoming an empty badge.
        return Result.success(
            data.visitors?.map { visitors ->
                NotificationVisitorEntity(
                    id = visitors.id,
                    userId = visitors.userId,
                    name = visitors.name,
                    image = visitors.image,
                    blur = visitors.blur,
                    status = NotificationVisitorStatusEntity(
                        text = visitors.status?.text,
                        color = visitors.status?.color
                    ),
                    badge = visitors.badge?.let { b ->
                        NotificationVisitorBadgeEntity(
                            title = b.title,
                            bgColor = b.bgColor,
                            fontColor = b.fontColor
                        )
                    }
                )
            }.orEmpty()
        )
    }
}
