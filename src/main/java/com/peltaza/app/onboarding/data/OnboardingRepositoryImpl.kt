/*
 * Loads onboarding screen definitions from the remote API, turns each page into UI screen state,
 * and sends single answers back to the server. Each public fetch method hands a loader lambda to
 * fetchData. fetchData turns a server error or failed validation into a failure, then maps every
 * page through mapPage; a page that throws is logged and dropped, and the remaining pages are
 * still returned. mapPage reads the raw center and bottom JSON, picks a response class from its
 * "type" field, and builds center, bottom, top, transition and button-delay state; a page without
 * a center or a transition fails. saveAnswer works on its own and only checks the response body
 * for an error payload.
 */
package com.peltaza.app.onboarding.data

import android.content.Context
import com.galmetia.design.system.tags.SimpleTag
import com.peltaza.app.bottomsheet.remote.mapToUI
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.onboarding.OnboardingScreensData
import com.peltaza.app.onboarding.ScreenData
import com.peltaza.app.onboarding.api.BaseBottomResponse
import com.peltaza.app.onboarding.api.BaseCenterResponse
import com.peltaza.app.onboarding.api.OnboardingApi
import com.peltaza.app.onboarding.api.OnboardingRemoteContentParse
import com.peltaza.app.onboarding.api.OnboardingResponse
import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.ui.bottom.BottomState.IconHorizontalButtons
import com.peltaza.app.onboarding.ui.bottom.BottomState.IconHorizontalButtons.IndicatorStyle
import com.peltaza.app.onboarding.ui.bottom.BottomState.VerticalButtons
import com.peltaza.app.onboarding.ui.center.BannerData
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.CenterState.BirthdayState
import com.peltaza.app.onboarding.ui.center.CenterState.BulletPointsCenterState
import com.peltaza.app.onboarding.ui.center.CenterState.Input
import com.peltaza.app.onboarding.ui.center.CenterState.InputWithTags
import com.peltaza.app.onboarding.ui.center.CenterState.LoaderCenterState
import com.peltaza.app.onboarding.ui.center.CenterState.PhotoUploadCenter
import com.peltaza.app.onboarding.ui.center.CenterState.SelectionItemsCollection
import com.peltaza.app.onboarding.ui.center.CenterState.SliderState
import com.peltaza.app.onboarding.ui.center.CenterState.Slides.FixedSlides
import com.peltaza.app.onboarding.ui.center.CenterState.Slides.ScrollableSlides
import com.peltaza.app.onboarding.ui.center.CenterState.TagsCenterState
import com.peltaza.app.onboarding.ui.center.ConfirmationDialog
import com.peltaza.app.onboarding.ui.center.InfoMediaText
import com.peltaza.app.onboarding.ui.center.InfoType
import com.peltaza.app.onboarding.ui.center.SelectionItem
import com.peltaza.app.onboarding.ui.center.Transition
import com.peltaza.app.onboarding.ui.top.TopState.TopStateProgress
import com.peltaza.app.onboarding.ui.top.TopState.TopStateProgress.TopProgressStyle
import com.peltaza.app.regflow.data.mapper.toUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random

/**
 * The Context is used only for the location-permission check in the two registration fetches; all
 * network traffic goes through api.
 */
internal class OnboardingRepositoryImpl(
    private val context: Context,
    private val api: OnboardingApi,
) : OnboardingRepository {

    /**
     * Runs on Dispatchers.IO because the response body is read synchronously here; the body text
     * is inspected but never returned to the caller.
     */
    override suspend fun saveAnswer(key: String, input: String) {
        withContext(Dispatchers.IO) {
            // There are two catch layers: the outer one covers the api call itself, the inner one
            // covers reading and parsing the body, and both end as a failed Result.
            val result: Result<String> = try {
                // use closes the response once its body has been read, on both the success and the
                // exception path.
                api.saveAnswer(key, input).use { resp ->
                    try {
                        val answerText = resp.string()
                        // Every body is first tried as an ErrorResponse; a body that Gson cannot
                        // parse into that shape becomes null here and is treated as a success.
                        val error = try {
                            GsonProvider.gson.fromJson(answerText, ErrorResponse::class.java)
                        } catch (e: Throwable) {
                            null
                        }

                        // Only a parsed object whose error field is set counts as a failure, so a
                        // body that parses but carries no error still succeeds with its raw text.
                        if (error?.error != null) Result.failure(error)
                        else Result.success(answerText)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }

            // Both outcomes go to maybeThrow, so what the caller sees for a failure depends on
            // that helper.
            result.maybeThrow()
        }
    }

    override suspend fun fetchFeatureDescription(): OnboardingScreensData {
        // All four fetches go through fetchData, so they share the same error handling and page
        // mapping.
        return fetchData { api.fetchFeatureDescription() }
    }

    override suspend fun fetchPreOnboarding(): OnboardingScreensData {
        return fetchData(api::fetchPreOnboarding)
    }

    override suspend fun fetchPreRegistration(): OnboardingScreensData {
        // The server is told 1 when context.isSomeOfLocationPermissionGranted() is true and 0
        // otherwise, so it can vary the pages it returns.
        return fetchData { api.fetchPreRegistration(if (context.isSomeOfLocationPermissionGranted()) 1 else 0) }
    }

    override suspend fun fetchRegMaster(): OnboardingScreensData {
        return fetchData { api.fetchRegmaster(if (context.isSomeOfLocationPermissionGranted()) 1 else 0) }
    }

    /**
     * Works in two stages: first the loader result becomes a Result, then a successful response is
     * mapped into screens; the final Result is unwrapped with get().
     */
    private suspend fun fetchData(loader: suspend () -> OnboardingResponse) : OnboardingScreensData {
        val response: Result<OnboardingResponse> = try {
            val resp = loader()
            // A server-reported error is checked before validation, so a response carrying an
            // error is never validated.
            val error = resp.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // The throw is caught just below, so a response that fails validation becomes a
                // failed Result with InvalidDataThrowable, not an escaping exception.
                if (!resp.validate()) throw InvalidDataThrowable()
                Result.success(resp)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // An earlier failure is passed on through errorResponse() without attempting any page
        // mapping.
        val screens: Result<OnboardingScreensData> = if (response.isFailure()) {
            Result.failure(response.errorResponse())
        } else {
            val resp = response.getOrNull()
            if (resp != null && resp.validate()) {
                // count is the size of the full page list, including pages that are later dropped,
                // and each page keeps its original index, so progress indicators are based on the
                // server's list and not the surviving pages.
                val count = resp.pages.size
                // Pages that cannot be mapped are logged and skipped
                val pages = resp.pages.mapIndexedNotNull { id: Int, page ->
                    runCatching { mapPage(page, count, id) }
                        .onFailure { AnalyticsLogger.logException(it) }
                        .getOrNull()
                }
                // The start page id comes straight from the response, and the final screen is
                // optional.
                Result.success(OnboardingScreensData(resp.startPageId, pages, resp.finalScreenResponse?.toUi()))
            } else if (resp?.error != null) {
                Result.failure(response.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }

        return screens.get()
    }

    /**
     * Any exception thrown here, from error(), requireNotNull or a parse, is caught by the
     * runCatching in fetchData, and the page is skipped.
     */
    private fun mapPage(page: OnboardingResponse.Page, totalPages: Int, pageNumber: Int) : ScreenData {
        // A page without an id cannot be mapped, because the id is reused for the transition and
        // for the track fallback.
        val pageId = page.id ?: error("Error When Try to get id from page")

        // The center's "type" string chooses the Gson class. Several types share one class, for
        // example the four info variants, and an unknown type gives null, which later fails the
        // center check.
        val pageCenter: BaseCenterResponse? = page.center?.run {
            when (get("type").asString) {
                "info", "infoInsetReverse", "infoReverse", "infoInset" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.InfoResponse::class.java)
                "tags" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.TagsResponse::class.java)
                "loader" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.LoaderCenterResponse::class.java)
                "selectionCheckboxes", "selectionCard", "selectionRadios" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.SelectionItemResponse::class.java)
                "bulletPointsInfoScreen" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.BulletPointsInfoResponse::class.java)
                "photoPage" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.PhotoCenterResponse::class.java)
                "slider" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.SliderResponse::class.java)
                "infoFixedCollection" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.InfoFixedListResponse::class.java)
                "infoCollection" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.InfoListResponse::class.java)
                "datepicker" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.DatePickerResponse::class.java)
                "inputString" -> OnboardingRemoteContentParse.gson.fromJson(toString(), BaseCenterResponse.InputStringHolderResponse::class.java)
                else->null
            }
        }

        // The center is required: a missing center, an unknown type or any branch yielding null
        // reaches the error() at the end of this when.
        val center : CenterState = when (pageCenter) {
            null -> null

            is BaseCenterResponse.InfoResponse -> {

                // The variant comes from the raw type string, and anything that does not match
                // falls back to plain INFO.
                val infoType = InfoType.INFO
                val infoBlock = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }

                CenterState.Info(
                    infoMediaText = InfoMediaText(pageCenter.mediaUrl ?: "", infoBlock.toUi()),
                    type = when(pageCenter.type) {
                        "info" -> infoType
                        "infoReverse" -> InfoType.INFO_REVERSED
                        "infoInsetReverse" -> InfoType.INFO_INSET_REVERSED
                        "infoInset" -> InfoType.INFO_INSET
                        else -> null
                    } ?: infoType,
                    banner = pageCenter.banner?.let { banner ->
                        val title = banner.title
                        // A banner is shown only when both title and iconName are present; a
                        // missing subtitle alone does not drop it.
                        val iconName = banner.iconName
                        if (title == null || iconName == null) null
                        else BannerData(iconName, title, banner.subtitle)
                    }
                )

            }

            is BaseCenterResponse.InfoFixedListResponse -> {
                val slides = pageCenter.slides?.map { it.toUi() }
                val mediaUrl = pageCenter.mediaUrl ?: ""
                // Missing slides give an empty list, and the first slide starts selected.
                FixedSlides(slides ?: listOf(), selectedPage = 0, mediaUrl = mediaUrl)
            }

            is BaseCenterResponse.InfoListResponse -> {
                val slides = pageCenter.slides?.map {
                    val text = it.toUi()
                    // Each slide keeps its own media URL, with an empty string when it has none.
                    InfoMediaText(it.mediaUrl.orEmpty(), text)
                }
                ScrollableSlides(slides ?: listOf(), selectedPage = 0)
            }

            is BaseCenterResponse.InputStringHolderResponse -> {

                // Only a line count of 2 or more is kept; null, 0 or 1 all become Int.MAX_VALUE,
                // for example lines = 1 gives an unbounded maxLines.
                val maxLines = pageCenter.inputStringResponse?.lines?.takeIf { it >= 2 } ?: Int.MAX_VALUE

                val inputState = Input(
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    input = null,
                    placeholder = pageCenter.inputStringResponse?.placeholder,
                    label = pageCenter.inputStringResponse?.title,
                    hint = pageCenter.inputStringResponse?.hint,
                    maxLength = pageCenter.inputStringResponse?.length,
                    minLength = pageCenter.inputStringResponse?.minLength,
                    maxLines = maxLines,
                    error = null,
                    limitError = pageCenter.inputStringResponse?.limitError
                )

                // With showInterests the same input is wrapped together with an empty tag list, so
                // the tags are filled in elsewhere.
                if (pageCenter.showInterests == true) {
                    InputWithTags(
                        input = inputState,
                        tags = listOf()
                    )
                } else {
                    inputState
                }
            }

            is BaseCenterResponse.SelectionItemResponse -> {
                val type = pageCenter.type
                // A null selection list throws. When no max is sent, radios allow 1 and every
                // other type allows any number; a missing min becomes Int.MIN_VALUE, so there is
                // no lower limit.
                SelectionItemsCollection(
                    items = pageCenter.selectionItems?.map {
                        SelectionItem(
                            id = it.id,
                            title = it.title ?: "",
                            emoji = it.emoji ?: ""
                        )
                    }?.toMutableList() ?: throw IllegalArgumentException("SelectionCards is null for ${pageCenter.type}"),
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    max = pageCenter.maxOptionToCheck ?: when (type) {
                        "selectionCheckboxes" -> Int.MAX_VALUE
                        "selectionRadios" -> 1
                        else -> Int.MAX_VALUE
                    },
                    min = pageCenter.minOptionToCheck ?: Int.MIN_VALUE,
                    type = when (type) {
                        "selectionCheckboxes" -> SelectionItemsCollection.Type.CHECKBOX
                        "selectionRadios" -> SelectionItemsCollection.Type.RADIO
                        else -> SelectionItemsCollection.Type.CARD
                    },
                    lastSelectedItem = null
                )
            }

            is BaseCenterResponse.SimpleCenterResponse -> {
                // This branch accepts only "photoPage" and fixes the minimum number of photos at
                // 0; any other type throws.
                requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.run {
                    when (pageCenter.type) {
                        "photoPage" -> PhotoUploadCenter(
                            infoText = toUi(),
                            minPhotosToConfirm = 0
                        )
                        else -> throw IllegalArgumentException("Cannot parse ${pageCenter.type}")
                    }
                }
            }

            is BaseCenterResponse.PhotoCenterResponse -> {
                // The minimum number of photos comes from the server and defaults to 0.
                PhotoUploadCenter(
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    minPhotosToConfirm = pageCenter.minPhotosToConfirm ?: 0
                )
            }

            is BaseCenterResponse.DatePickerResponse -> {
                // dateStart is read as year-month-day for the picker's start date, and the raw
                // string is also kept as the initial result.
                val selectedAt = SimpleDateFormat("yyyy-MM-dd").parse(pageCenter.dateStart ?: "")
                BirthdayState(
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    confirmation = pageCenter.confirmation?.run {
                        ConfirmationDialog(
                            title = title ?: "",
                            desc = desc ?: "",
                            btnConfirmText = btnConfirmText ?: "",
                            btnCancelText = btnCancelText ?: "",
                            track = confirmTrack ?: ""
                        )
                    },
                    startDate = selectedAt ?: Date(),
                    result = pageCenter.dateStart ?: ""
                )
            }

            is BaseCenterResponse.TagsResponse -> {
                // Sections whose tag list is null are dropped; tags without text are dropped; a
                // tag without an id gets a random Long. A null section list throws. A min or max
                // bound is set only when its error text exists, as a pair of the limit and that
                // text.
                TagsCenterState(
                    0,
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    tagsSections = pageCenter.sections?.mapNotNull { section ->
                        val parsedTags =
                            section.tags?.mapNotNull { tag ->
                                tag.text?.let { t ->
                                    SimpleTag(
                                        id = tag.id ?: Random.nextLong(),
                                        text = t,
                                        active = false,
                                        leading = tag.emoji
                                    )
                                }
                            } ?: return@mapNotNull null

                        // A missing title or key becomes an empty string, and the tags are put
                        // into a mutable list.
                        TagsCenterState.TagSection(
                            title = section.title ?: "",
                            key = section.key ?: "",
                            tags = parsedTags.toMutableList()
                        )
                    } ?: throw IllegalArgumentException("Tags section cannot be null for ${pageCenter.type}"),
                    tagsValidator = TagsCenterState.TagsValidator(
                        min = pageCenter.minInterestsError?.let { pageCenter.minInterests to it },
                        max = pageCenter.maxInterestsError?.let { pageCenter.maxInterests to it }
                    )
                )
            }

            is BaseCenterResponse.LoaderCenterResponse -> {

                // The duration is treated as seconds and converted to milliseconds: 3 becomes
                // 3000.
                val timeoutTime = pageCenter.duration * 1000L

                LoaderCenterState(
                    title = pageCenter.title ?: "",
                    subtitle = pageCenter.subtitle,
                    bulletPoints = pageCenter.bulletPoints.toUi(),
                    deeplink = pageCenter.deeplinkResponse?.uri,
                    duration = timeoutTime
                )
            }

            is BaseCenterResponse.BulletPointsInfoResponse -> {
                BulletPointsCenterState(
                    infoText = requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.toUi(),
                    mediaUrl = pageCenter.mediaUrl ?: "",
                    bulletPoints = pageCenter.bulletPoints.toUi()
                )
            }

            is BaseCenterResponse.SliderResponse -> {
                requireNotNull(pageCenter.infoBlock) { "Info is null for ${pageCenter.type}" }.run {

                    // The server sends integers that are divided by 100 to make float ranges, and
                    // missing values default to 18..90 with a start selection of 18..40. minOf and
                    // maxOf keep the ranges ordered even if the bounds arrive swapped.
                    val minValue = pageCenter.minValue ?: 18
                    val maxValue = pageCenter.maxValue ?: 90
                    val startSelectValue = pageCenter.startValue ?: 18
                    val endSelectValue = pageCenter.endValue ?: 40
                    // The gap uses the same scale: intervalValue 5 gives 0.05.
                    val step = (pageCenter.intervalValue ?: 0).toFloat() / 100f
                    val stepCount = pageCenter.step ?: 0

                    // Integer division of the larger bound by the step count: with bounds 18 and
                    // 90 and step 4, steps = 90 / 4 = 22. A step count of 0 or 1 gives 0.
                    val sliderStep = if (stepCount > 1) maxOf(minValue, maxValue) / stepCount else 0

                    SliderState(
                        infoText = this.toUi(),
                        range = (minOf(minValue, maxValue).toFloat() / 100)..(maxOf(minValue, maxValue).toFloat() / 100),
                        initial = (minOf(startSelectValue, endSelectValue).toFloat()/100)..(maxOf(startSelectValue, endSelectValue).toFloat() / 100),
                        gap = step,
                        steps = sliderStep
                    )
                }
            }
            else -> null
        } ?: error("Error When Try to get Center from page $page")

        // The bottom type is chosen the same way as the center type, but an unknown type just
        // leaves the page without a bottom.
        val pageBottom: BaseBottomResponse? = page.bottom?.run {
            when (get("type").asString) {
                "horizontalButtons" -> OnboardingRemoteContentParse.gson.fromJson(
                    toString(),
                    BaseBottomResponse.HorizontalButtonsResponse::class.java
                )

                "verticalButtons" -> OnboardingRemoteContentParse.gson.fromJson(
                    toString(),
                    BaseBottomResponse.VerticalButtonsResponse::class.java
                )
                else->null
            }
        }

        // Unlike the center, the bottom is optional, and null is a valid result.
        val bottom : BottomState? = when (pageBottom) {
            null -> null

            is BaseBottomResponse.HorizontalButtonsResponse -> {
                // progressBar fills by position: index 0 of 4 pages gives (0 + 1) / 4 = 0.25.
                // pageControl shows one dot per page with the current index selected. Any other
                // control type shows no indicator.
                IconHorizontalButtons(
                    leftIcon = pageBottom.left?.mapToUI(),
                    rightIcon = pageBottom.right?.mapToUI(),
                    indicator = when (pageBottom.controlType) {
                        "progressBar" -> IndicatorStyle.Linear(progress = (pageNumber + 1f) / totalPages)
                        "pageControl" -> IndicatorStyle.Dots(count = totalPages, selected = pageNumber)
                        else -> null
                    },
                    primaryText = pageBottom.primaryAdditionalText,
                    secondaryText = pageBottom.secondaryAdditionalText
                )
            }

            is BaseBottomResponse.VerticalButtonsResponse -> {
                VerticalButtons(
                    buttons = pageBottom.buttons.mapToUI(),
                    primaryText = pageBottom.primaryAdditionalText,
                    secondaryText = pageBottom.secondaryAdditionalText
                )
            }
            else -> null
        }

        // A top progress bar is shown only with vertical buttons, using the same formula as the
        // horizontal progress bar.
        val top = if (bottom is VerticalButtons) TopStateProgress(
            TopProgressStyle.Linear(
                progress = (pageNumber + 1f) / totalPages
            )
        ) else null


        // The transition is required and carries this page's id. A missing next page becomes -1,
        // and a missing type becomes an empty string.
        val transition = page.transition?.run {
            Transition(
                id = pageId,
                type = type ?: "",
                nextId = nextPageId ?: -1L,
                relationMap = relationMap?.mapNotNull { entry ->
                    val from = entry.key?.toLongOrNull()
                    // Relation keys and values arrive as strings, and both must parse as Long: "3"
                    // to "7" becomes 3L to 7L.
                    val to = entry.value?.toLongOrNull()

                    // A bad relation is logged through AnalyticsLogger and dropped, so the page
                    // stays valid with fewer relations.
                    if (from != null && to != null) from to to
                    else {
                        "Try to parse transition $this, but relation $entry cannot be parsed well".let(
                            ::IllegalArgumentException
                        ).let(AnalyticsLogger::logException)

                        null
                    }
                }?.toMap() ?: emptyMap()
            )
        } ?: error("Error When Try to get Transition from page $page")

        // Delays arrive as seconds in strings and become milliseconds per button id: "2" becomes
        // 2000. Unparsable entries are logged and dropped, and a missing map stays null.
        val disabledTime: Map<String, Long>? = page.buttonsEnableDelay?.mapNotNull { (id, strValue ) ->
            val value = strValue?.toLongOrNull()?.let { it * 1000L }

            if (value != null && id != null) id to value
            else {
                "Try to parse buttonsToDelay ${page.buttonsEnableDelay}, it cannot be parsed well".let(
                    ::IllegalArgumentException
                ).let(AnalyticsLogger::logException)

                null
            }
        }?.toMap()

        // When the page has no track, its id is used as the track text.
        return ScreenData(
            id = pageId,
            key = page.key,
            track = page.track ?: pageId.toString(),
            centerState = center,
            topState = top,
            bottomState = bottom,
            buttonsDelayEnable = disabledTime,
            transition = transition,
        )
    }
}
