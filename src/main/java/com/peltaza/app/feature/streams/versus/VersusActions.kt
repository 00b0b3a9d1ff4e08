/*
 * Coordinates versus-battle invites: it relays incoming, declined and closed invites as events,
 * loads the list of invitable users, tracks which are checked and sends, accepts or mutes invites
 * through the API. Each public method launches its own coroutine on the IO dispatcher, so calls
 * return at once and their work may finish in any order. Results reach the UI through two
 * replaying shared flows, one for dialog events and one for the invite list. Every API call is
 * wrapped so that thrown errors and error payloads become failures, which are logged rather than
 * rethrown.
 */
package com.peltaza.app.feature.streams.versus

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.data.toStreamUser
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.remote.VersusBattleApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import java.util.concurrent.ConcurrentHashMap

class VersusActions(
    val api: VersusBattleApi,
    val versusInteractor: VersusInteractor
) {

    /**
     * A list row; isChecked is mutable so the selection toggle can change a row in place.
     */
    data class VersusInviteUser(
        val user: LiveStreamUser,
        var isChecked:Boolean
    )

    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * With replay = 1 a collector that subscribes later still gets the most recent invite event.
     */
    val versusInviteEvent = MutableSharedFlow<VersusEvent.VersusInviteEvent>(replay = 1)
    val _versusInviteEmitter = MutableSharedFlow<List<VersusInviteUser>>(replay = 1)
    /**
     * Selection keyed by user, written by loadVersusInviteList and read by sendVersusInvites.
     */
    val selectedInviteUsers: MutableMap<SimpleUser, Boolean> = ConcurrentHashMap()

    fun versusInviteIncoming(user: LiveStreamUser) {
        scope.launch {
            // Incoming invites are dropped while a battle is running, so no dialog event is
            // emitted.
            if (versusInteractor.isVersusActive) return@launch
            versusInviteEvent.emit(VersusEvent.VersusInviteEvent.VersusInviteIncoming(user))
        }
    }

    fun versusInviteNonActual() {
        scope.launch {
            versusInviteEvent.emit(VersusEvent.VersusInviteEvent.VersusInviteCloseDialog)
        }
    }

    fun versusInviteDeclined(user: LiveStreamUser?) {
        scope.launch {
            versusInviteEvent.emit(VersusEvent.VersusInviteEvent.VersusInviteDeclined(user))
        }
    }

    fun acceptVersusInvite(userId: Long) {
        scope.launch {
            // A throw from the API call and an error payload in the body both become failures
            // here; success carries no further action.
            runCatching { api.acceptVersusInvite(userId) }.mapCatching {
                it.asStringResult()
            }.getOrElse {
                Result.failure(it)
            }.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    fun sendVersusInvites() {
        scope.launch {
            // Only users mapped to true are sent; for example {A: true, B: false, C: true} sends
            // the ids of A and C.
            val usersToSend = selectedInviteUsers.filter { it.value }.keys.toList()
            if (usersToSend.isEmpty()) return@launch
            val result = runCatching {
                api.sendVersusInvites(usersToSend.map { it.id })
            }.mapCatching { it.asStringResult() }.getOrElse { Result.failure(it) }
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    // A single recipient gets an event with that user's name, or an empty string
                    // when the name is null; several recipients get the event with its default
                    // argument.
                    if (usersToSend.size == 1) {
                        versusInviteEvent.emit(
                            VersusEvent.VersusInviteEvent.VersusInviteSend(
                                usersToSend.firstOrNull()?.name ?: ""
                            )
                        )
                    } else {
                        versusInviteEvent.emit(VersusEvent.VersusInviteEvent.VersusInviteSend())
                    }
                    // The selection is cleared only after a successful send with a non-null body,
                    // so a failed send keeps it for a retry.
                    selectedInviteUsers.clear()
                }
            }
            result.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    fun muteVersusInvites() {
        scope.launch {
            runCatching {
                api.muteVersusInvites()
            }.mapCatching { it.asStringResult() }.getOrElse {
                Result.failure(it)
            }.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    fun cacheSelectedInviteUser(user: SimpleUser, checked: Boolean) {
        scope.launch {
            // The replay cache holds at most one list. Its rows are changed in place and the same
            // row objects are emitted again in a new list. selectedInviteUsers is not changed
            // here.
            _versusInviteEmitter.replayCache.forEach { cachedItem ->
                _versusInviteEmitter.emit(cachedItem.map {
                    if (it.user.id == user.id) {
                        it.isChecked = checked
                    }
                    it
                })
            }
        }
    }
    fun openSendInviteDialog() {
        scope.launch {
            versusInviteEvent.emit(VersusEvent.VersusInviteEvent.OpenVersusInviteDialog)
        }
    }

    fun loadVersusInviteList() {
        scope.launch {
            val response = runCatching {
                api.loadVersusInvites().let { model ->
                    when {
                        // An error payload becomes a failure, while an invalid model throws
                        // InvalidDataThrowable, which runCatching also turns into a failure.
                        model.error != null -> {
                            Result.failure(ErrorResponse(model.error))
                        }

                        !model.validate() -> throw InvalidDataThrowable()
                        else -> Result.success(model)
                    }
                }
            }.getOrElse { Result.failure(it) }

            val result = if (response.isFailure()) {
                Result.failure(response.errorResponse())
            } else {
                val model = response.getOrNull()

                if (model == null || !model.validate()) {
                    if (model?.error != null) {
                        Result.failure(response.errorResponse())
                    } else {
                        Result.failure(InvalidDataThrowable())
                    }
                } else {
                    // Invites whose user is null, or whose converted stream user is null, are
                    // dropped. A missing high-roller flag defaults to false and a missing level to
                    // 1.
                    val battleList = model.users.mapNotNull { invite ->
                        invite.user?.toStreamUser()?.user?.let {
                            LiveStreamUser(
                                user = it,
                                followed = invite.user.followed,
                                diamonds = invite.diamonds,
                                isHighRoller = invite.user.isHighRoller ?: false,
                                versusWins = invite.user.versusWins,
                                level = invite.user.level ?: 1
                            )
                        }
                    }

                    // Reloading resets every selection to unchecked and removes users who are no
                    // longer in the list.
                    selectedInviteUsers.clear()
                    battleList.forEach { selectedInviteUsers[it.user] = false }
                    _versusInviteEmitter.emit(battleList.map { VersusInviteUser(it,false) })

                    Result.success(Unit)
                }
            }

            result.errorResponseOrNull()?.let {
                // On failure an empty list is emitted so that collectors replace any stale list.
                _versusInviteEmitter.emit(emptyList())
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }
}

// Reads the body as text; a parsable error payload turns it into a failure. The body is always closed.
private fun ResponseBody.asStringResult(): Result<String> = try {
    try {
        val body = string()
        val errorResponse = try {
            // A body that is not an error object, or not JSON at all, makes parsing throw or yield
            // no error, and the text is returned as a success.
            GsonProvider.gson.fromJson(body, ErrorResponse::class.java)
        } catch (e: Throwable) {
            null
        }
        if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(body)
    } catch (e: Throwable) {
        Result.failure(e)
    }
} finally {
    close()
}
