/*
 * Fetches a profile's filling entries and turns each into a UI model picked by its type string,
 * and sends single key/value profile updates back. loadFillingData folds both thrown request
 * errors and errors reported in the response into one Result. A failure is logged and gives an
 * empty list, and entries with an unknown type are dropped. saveProfileData wraps one key in a
 * map, reads the raw response body and treats a parsable error field as failure.
 */
package com.peltaza.app.filling.data.repository

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.gson
import com.peltaza.app.common.utils.getIntOrNull
import com.peltaza.app.filling.api.FillingApi
import com.peltaza.app.filling.api.Value
import com.peltaza.app.filling.data.model.EnumFillingModel
import com.peltaza.app.filling.data.model.FieldModel
import com.peltaza.app.filling.data.model.FillingHeightModel
import com.peltaza.app.filling.data.model.FillingModel
import com.peltaza.app.filling.data.model.MappedMetrics
import com.peltaza.app.filling.data.model.MultiInputFillingModel
import com.peltaza.app.filling.data.model.StringFillingModel
import com.peltaza.app.filling.data.model.toUi
import timber.log.Timber

internal class FillingRepositoryImpl(
    private val api: FillingApi
) : FillingRepository {
    override suspend fun loadFillingData(id: String?): List<FillingModel> {
        val res = runCatching {
            val data = api.getProfileFilling(id)
            when {
                // The error field is checked before validate(), so a response carrying an error
                // reports that error rather than invalid data.
                data.error != null -> Result.failure(ErrorResponse(data.error))
                !data.validate() -> Result.failure(InvalidDataThrowable())
                else -> Result.success(data)
            }
        }.getOrElse { Result.failure(it) }
        val models = when {
            // A success with null fillings gives an empty list. The else branch returning null,
            // together with mapNotNull, drops any entry whose type is not one of the four handled
            // here.
            res.isSuccess() -> res.getOrNull()?.fillings
                .orEmpty()
                .mapNotNull {
                    // For "string", selectedStringValue wins, then selectedValue read as a string;
                    // a missing or unreadable one becomes "". For "multiInput", a missing
                    // maxLength becomes 0 and a missing selectedValue becomes -1.
                    when (it.type) {
                        "enum" -> EnumFillingModel(
                            key = it.key,
                            type = it.type,
                            emoji = it.emoji,
                            name = it.name,
                            text = it.text,
                            multiselect = it.multiSelect,
                            values = it.values.map(Value::toUi),
                            // The selected value is either an array or a single number
                            selectedValue = runCatching {
                                // An array such as [2,5] gives [2,5]. A single number such as 3
                                // fails this parse and falls through to the fallback below, giving
                                // [3].
                                gson.fromJson(it.selectedValue, Array<Int>::class.java)
                            }.getOrNull()?.toList()
                                ?: runCatching {
                                    // A null selectedValue gives [-1]. A value that is neither an
                                    // int array nor a number makes this throw as well, leaving
                                    // selectedValue null.
                                    arrayOf(it.selectedValue?.asInt ?: -1)
                                }.getOrNull()?.toList()
                        )
                        "string" -> StringFillingModel(
                            key = it.key,
                            type = it.type,
                            emoji = it.emoji,
                            name = it.name,
                            text = it.text,
                            hint = it.hint,
                            placeholder = it.placeholder,
                            selectedValue = it.selectedStringValue
                                ?: it.selectedValue
                                    ?.runCatching { asString }
                                    ?.getOrNull()
                                .orEmpty(),
                            length = it.length
                        )
                        "multiInput" -> MultiInputFillingModel(
                            key = it.key,
                            type = it.type,
                            text = it.text,
                            emoji = it.emoji,
                            fields = it.fields.map { field ->
                                FieldModel(
                                    key = field.key,
                                    type = field.type,
                                    maxLength = field.maxLength ?: 0,
                                    label = field.label,
                                    placeholder = field.placeholder.orEmpty(),
                                    value = field.value.orEmpty(),
                                    values = field.values.orEmpty().map { it.toUi() },
                                    modalText = field.modalText.orEmpty(),
                                    selectedValue = field.selectedValue ?: -1
                                )
                            }
                        )
                        "height" -> it.run {
                            // The value is first parsed as MappedMetrics and shown through its
                            // toString. If that throws (logged) or yields null, the raw value is
                            // read as an int and turned into text. If both fail, value is null.
                            FillingHeightModel(
                                type = type,
                                key = key,
                                emoji = emoji,
                                name = name,
                                text = text,
                                metric = metric,
                                metricKey = metricKey,
                                value = runCatching {
                                    GsonProvider.gson.fromJson(value, MappedMetrics::class.java)?.toString()
                                }.getOrElse {
                                    Timber.e(it)
                                    null
                                }
                                    ?: it.value.getIntOrNull()?.toString()
                            )
                        }
                        else -> null
                    }
                }
            else -> {
                // Failures are logged here, not thrown, so a caller cannot tell an error apart
                // from a profile with no entries.
                AnalyticsLogger.logException(res.errorResponseOrNull()?.originalError)
                emptyList()
            }
        }

        return models
    }

    override suspend fun saveProfileData(key: String, data: Any?) {
        // A failed request or an error body is thrown on by get(), so the caller keeps what it
        // has not saved.
        runCatching {
            // use closes the response body once it has been read, whether or not the parse below
            // succeeds.
            api.sendNewProfileData(mapOf(key to data)).use {
                val body = it.string()
                val error = runCatching {
                    // A body that does not parse as ErrorResponse counts as success, and so does
                    // one that parses with a null error field.
                    GsonProvider.gson.fromJson(body, ErrorResponse::class.java)
                }.getOrNull()
                if (error?.error != null)
                    Result.failure(error)
                else
                    Result.success(body)
            }
        }.getOrElse {
            // Exceptions from the request, or from reading the body, become a failure here too, so
            // they reach get() like a reported error.
            Result.failure(it)
        }.get()
    }
}
