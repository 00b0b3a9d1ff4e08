/*
 * Loads a registration questionnaire from RegflowApi as an ordered list of RegflowData screens,
 * and posts single answers back. Querying runs in two stages. The first wraps the API call, throws
 * on a server error field or a failed validate, and folds the outcome into the app's Result. The
 * second parses each raw question into a BaseQuestion subtype chosen by its numeric viewType,
 * moves the start screen's next question to the front, maps each question to a UI model with
 * defaults for missing fields, and appends a final screen. Any exception thrown in the second
 * stage comes back as a failure instead of propagating.
 */
package com.peltaza.app.regflow.domain

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.GenericThrowable
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.remote.HandledServerException
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowListAnswer
import com.peltaza.app.regflow.data.RegflowPhotoItem
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.data.RegflowRangeSlider
import com.peltaza.app.regflow.data.RegflowSlider
import com.peltaza.app.regflow.data.SliderRange
import com.peltaza.app.regflow.data.SliderRangeValues
import com.peltaza.app.regflow.data.mapper.RegflowRemoteContentParser
import com.peltaza.app.regflow.data.mapper.toUi
import com.peltaza.app.regflow.data.remote.BaseQuestion
import com.peltaza.app.regflow.data.remote.RegflowConstructorResponse

import timber.log.Timber

/**
 * Values of a question's "viewType" field that pick the BaseQuestion subtype Gson parses it into.
 * Any other value falls to the plain BaseQuestion branch.
 */
private const val QUESTION_TYPE_LIST = 1
private const val QUESTION_TYPE_PHOTO = 2
private const val QUESTION_TYPE_SLIDER = 3
private const val QUESTION_TYPE_RANGE_SLIDER = 4

/**
 * Implements RegflowRepository over RegflowApi and holds no state of its own, so each query calls
 * the API again and re-parses the whole flow.
 */
internal class RemoteRegflowRepository(
    private val api: RegflowApi,
) : RegflowRepository {

    /**
     * Sends one answer, with the key going as the question and the value as the answer. Nothing
     * here catches an exception from the API call, so it reaches the caller.
     */
    override suspend fun postRegflowData(result: RegflowPostResult) {
        Timber.i("${result.key}, ${result.value}, ${result.viewType}")
        api.postRegFlow(
            question = result.key,
            answer = result.value,
            viewType = result.viewType,
        )
    }

    /**
     * A server error field is rethrown as HandledServerException and a response failing validate becomes
     * InvalidDataThrowable, so both end up as failures. On success the list always ends with a
     * final screen entry, a default RegflowFinalData when the response has none.
     */
    override suspend fun queryRegflowData(): Result<List<RegflowData>> =
        runCatching {
            // runCatching catches an exception from the call itself or from the checks below, and
            // the fold then turns it into the app's Result.failure.
            api.getRegFlow()
                .also { response ->
                    response.error?.let { throw HandledServerException(ErrorResponse(it)) }
                    // The error check runs first, so a response that has both an error field and
                    // invalid data fails as HandledServerException, not InvalidDataThrowable.
                    if (!response.validate()) throw InvalidDataThrowable()
                }
        }
            .fold(
                onSuccess = { Result.success(it) },
                onFailure = { Result.failure(it) },
            )
            .let { result ->
                runCatching { when {
                    // A first-stage failure is not mapped any further here; it is returned as a
                    // new failure built from errorResponse() on the failed result.
                    result.isFailure() -> Result.failure(result.errorResponse())
                    else -> result.getOrNull()
                        ?.takeIf(BaseModel::validate)
                        ?.let { model ->
                            val response = model as RegflowConstructorResponse
                            // Each question is parsed into the subtype given by its "viewType"
                            response.questions.orEmpty().map { el ->
                                val viewType = el["viewType"].asInt
                                // The element is serialized back to a JSON string so Gson can
                                // parse it into the chosen class. A missing or non-numeric
                                // "viewType" makes asInt throw before this line, and the outer
                                // runCatching turns that into a failure.
                                val json = el.toString()

                                // Every branch uses the same shared Gson instance from
                                // RegflowRemoteContentParser; only the target class differs.
                                when (viewType) {
                                    QUESTION_TYPE_LIST -> RegflowRemoteContentParser.gson.fromJson(
                                        json,
                                        BaseQuestion.ListQuestion::class.java
                                    )
                                    QUESTION_TYPE_PHOTO -> RegflowRemoteContentParser.gson.fromJson(
                                        json,
                                        BaseQuestion.PhotoQuestion::class.java
                                    )
                                    QUESTION_TYPE_SLIDER -> RegflowRemoteContentParser.gson.fromJson(
                                        json,
                                        BaseQuestion.SliderQuestion::class.java
                                    )
                                    QUESTION_TYPE_RANGE_SLIDER -> RegflowRemoteContentParser.gson.fromJson(
                                        json,
                                        BaseQuestion.RangeSliderQuestion::class.java
                                    )
                                    else -> RegflowRemoteContentParser.gson.fromJson(
                                        json,
                                        BaseQuestion::class.java
                                    )
                                }
                            }
                                ?.let {
                                    // The start screen's next question goes first
                                    response.startScreen?.nextQuestionId?.let { id ->
                                        it.sortedBy { question -> question.id != id }
                                    } ?: it
                                }.orEmpty()
                                .map {
                                    // By this point the questions are ordered. sortedBy on the
                                    // Boolean "id != start id" puts false first and keeps the
                                    // order of equal keys, so ids [5, 7, 9] with start id 9 become
                                    // [9, 5, 7]. With no startScreen or no nextQuestionId the
                                    // order stays unchanged. Each question is then mapped to its
                                    // RegflowData type: missing ids and next or skip targets
                                    // become -1, missing flags become false, missing text becomes
                                    // empty, and every answer starts unchecked.
                                    when (it) {
                                        is BaseQuestion.ListQuestion ->
                                            RegflowData.RegflowListData(
                                                questionId = it.id ?: -1L,
                                                key = it.key.orEmpty(),
                                                headerEmoji = it.emoji, // MAY BE NULL
                                                headerText = it.title.orEmpty(),
                                                skippable = it.skippable ?: false,
                                                multiSelect = it.multiselect ?: false,
                                                answers = it.answers?.map { answer ->
                                                    RegflowListAnswer(
                                                        answerId = answer.id ?: -1L,
                                                        key = answer.key.orEmpty(),
                                                        emoji = answer.emoji,
                                                        text = answer.text.orEmpty(),
                                                        checked = false,
                                                        nextQuestion = answer.nextQuestionId ?: -1L,
                                                        weight = answer.weight ?: 0,
                                                        startTab = answer.startTab,
                                                    )
                                                }
                                                    .orEmpty(),
                                                skipId = it.skipQuestionId ?: -1L,
                                                nextId = it.nextQuestionId ?: -1L,
                                            )

                                        is BaseQuestion.PhotoQuestion ->
                                            RegflowData.RegflowPhotoData(
                                                questionId = it.id ?: -1L,
                                                headerText = it.title.orEmpty(),
                                                key = it.key.orEmpty(),
                                                skippable = it.skippable ?: false,
                                                multiSelect = it.multiselect ?: false,
                                                nextId = it.nextQuestionId ?: -1L,
                                                skipNextId = it.skipQuestionId ?: -1L,
                                                additionalInfo = it.additional?.run {
                                                    // Additional info is kept only when its description
                                                    // is non-empty. Otherwise the photo screen gets
                                                    // null, even when button labels are present.
                                                    if (!description.isNullOrEmpty()) {
                                                        RegflowData.RegflowPhotoData.AdditionalInfo(
                                                            description = description,
                                                            appendBtn = appendBtn.orEmpty(),
                                                            discardBtn = discardBtn.orEmpty(),
                                                        )
                                                    } else {
                                                        null
                                                    }
                                                },
                                                photos = it.answers?.map { answer ->
                                                    RegflowPhotoItem(
                                                        answerId = answer.id ?: -1,
                                                        key = answer.key.orEmpty(),
                                                        image = answer.photo.orEmpty(),
                                                        text = answer.text.orEmpty(),
                                                        checked = false,
                                                        nextQuestion = answer.nextQuestionId ?: -1,
                                                    )
                                                }
                                                    .orEmpty(),
                                            )

                                        is BaseQuestion.SliderQuestion ->
                                            RegflowData.RegflowSliderData(
                                                questionId = it.id ?: -1L,
                                                key = it.key.orEmpty(),
                                                headerEmoji = it.emoji,
                                                headerText = it.title.orEmpty(),
                                                skippable = it.skippable ?: false,
                                                slider = it.answer?.run {
                                                    // A missing answer yields RegflowSlider() with its
                                                    // no-argument defaults. A missing range yields
                                                    // SliderRange(). A present range fills an absent
                                                    // min, max or default with 0 and passes payedValue
                                                    // through unchanged, so a range with only maxValue
                                                    // 10 becomes min 0, max 10, default 0.
                                                    RegflowSlider(
                                                        key = key.orEmpty(),
                                                        answerId = id ?: -1L,
                                                        title = text.orEmpty(),
                                                        description = description.orEmpty(),
                                                        nextId = nextQuestionId ?: -1L,
                                                        range = rangeValues?.run {
                                                            SliderRange(
                                                                minValue = minValue ?: 0,
                                                                maxValue = maxValue ?: 0,
                                                                defaultValue = defaultValue ?: 0,
                                                                payedValue = payedValue,
                                                            )
                                                        } ?: SliderRange(),
                                                    )
                                                } ?: RegflowSlider(),
                                                skipId = it.skipQuestionId ?: -1L,
                                            )

                                        is BaseQuestion.RangeSliderQuestion ->
                                            RegflowData.RegflowRangeSliderData(
                                                questionId = it.id ?: -1L,
                                                key = it.key.orEmpty(),
                                                headerEmoji = it.emoji,
                                                headerText = it.title.orEmpty(),
                                                skippable = it.skippable ?: false,
                                                slider = it.answer?.run {
                                                    // Follows the single-slider mapping but carries
                                                    // separate start and end defaults. Absent numbers
                                                    // become 0, and an absent range or answer falls back
                                                    // to SliderRangeValues() or RegflowRangeSlider().
                                                    RegflowRangeSlider(
                                                        key = key.orEmpty(),
                                                        answerId = id ?: -1L,
                                                        title = text.orEmpty(),
                                                        description = description.orEmpty(),
                                                        nextId = nextQuestionId ?: -1L,
                                                        range =
                                                        this.rangeValues?.run {
                                                            SliderRangeValues(
                                                                minValue = minValue ?: 0,
                                                                maxValue = maxValue ?: 0,
                                                                defaultStartValue = defaultStartValue ?: 0,
                                                                defaultEndValue = defaultEndValue ?: 0,
                                                                payedValue = payedValue,
                                                            )
                                                        } ?: SliderRangeValues()
                                                    )
                                                } ?: RegflowRangeSlider(),
                                                skipId = it.skipQuestionId ?: -1L,
                                            )
                                    }
                                }
                                .toMutableList<RegflowData>()
                                .also { questions ->
                                    questions.add(
                                        response.finalScreen?.toUi()
                                            ?: RegflowData.RegflowFinalData()
                                    )
                                }
                                .let { Result.success(it) }
                        }
                        ?: if (result.getOrNull()?.error != null) {
                            // Reached only when the success value is null or fails validate in
                            // this second check. If it carries an error field, the failure comes
                            // from errorResponse().
                            Result.failure(result.errorResponse())
                        } else {
                            // With no error field to report, the failure is a GenericThrowable.
                            Result.failure(GenericThrowable())
                        }
                } }.getOrElse { Result.failure(it) }
            }
}
