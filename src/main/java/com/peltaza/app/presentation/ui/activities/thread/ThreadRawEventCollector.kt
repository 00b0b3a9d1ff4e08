/*
 * Turns each raw socket JSON event into thread-screen updates, running all handling inside
 * withContext(Main) on the presenter's scope. An event goes on only if its type is 23, it is
 * yourMessageMarkedAsExplicit, or its sender field s equals the presenter's userId. Outgoing
 * messages first have s rewritten to userId so that they pass this check. Named types such as
 * typing or was_read call the view directly. Any other numeric type is built into a Thread and
 * handed to sortNewThread, and along the way it can change presenter state such as threadEntity
 * and currentThreads.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.events.ThreadEvents
import com.peltaza.app.data.model.pojo.thread.IceBreakerGifts
import com.peltaza.app.data.model.pojo.thread.SupportRateMessage
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.thread.ThreadPromoAttach
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import timber.log.Timber

class ThreadRawEventCollector(
    private val presenter: ThreadPresenter
) : FlowCollector<SocketNotifier.NodeEvent.RawJson> {
    override suspend fun emit(value: SocketNotifier.NodeEvent.RawJson) {
        withContext(Main) {
            presenter.run {
                Timber.i("Generate Model ${value.rawJson}")

                val threadJson = value.rawJson
                // Check is message from me to him
                val threadIsOut = getOwnerUserId() == threadJson.optLong("s") && userId == threadJson.optLong("r")
                if (threadIsOut) {
                    // Example: owner 10 sending to peer 42 has s=10, r=42, so s becomes 42 and the
                    // event passes the check below.
                    threadJson.put("s", userId)
                }
                // Build thread on correct field names
                val typeStr = threadJson.getString("type")
                // Null for names like typing, which can then only match by name in the when below.
                val typeInt = typeStr.toIntOrNull()
                // Events whose sender is not this peer are dropped, unless the type is 23 or the
                // explicit-mark notice.
                val providedThreadData = (typeInt != null && 23 == typeInt || userId == threadJson.optLong("s") || typeStr == "yourMessageMarkedAsExplicit")
                if (providedThreadData) {
                    // A non-empty saveMessage wins over m; optString gives an empty string when a
                    // key is missing.
                    val saveMsg = if (threadJson.optString("saveMessage").isNotEmpty()) threadJson.optString("saveMessage") else threadJson.optString("m")
                    // A missing explicit object or missing flags default both values to false.
                    val explicit = Thread.Explicit(
                        blurred = threadJson.optJSONObject("explicit")?.optBoolean("blurred") ?: false,
                        marked = threadJson.optJSONObject("explicit")?.optBoolean("marked") ?: false,
                    )

                    when (typeStr) {
                        "typing" -> mvpView?.showTyping()
                        "audiorecStart" -> mvpView?.showMediaRecording(MediaMessageRecorder.TYPE.AUDIO)
                        "audiorecFinish" -> mvpView?.hideMediaRecording(MediaMessageRecorder.TYPE.AUDIO)
                        "become_online" -> mvpView?.updateStatus(true, Date().time)
                        "become_offline" -> mvpView?.updateStatus(false, Date(Date().time - 1000 * 10).time)
                        "was_read" -> handler.postDelayed({
                            // Runs 500 ms later.
                            updateRead()
                        }, 500L)
                        "was_deleted" -> {
                            // getLong throws when mid is absent; removal only happens while a view
                            // is attached.
                            if (isViewAttached()) {
                                removeThread(threadJson.getLong("mid"))
                            }
                        }
                        "clean_user" -> {
                            if (isViewAttached()) {
                                AppDelegate.bus.post(ThreadEvents.CleanUserEvent())
                                mvpView?.closeThreads()
                            }
                        }
                        "yourMessageMarkedAsExplicit" -> {
                            val ts = threadJson.optJSONObject("data")?.optLong("ts")
                            // ts is null only when data is missing, so no warning is shown; a data
                            // object without ts yields 0.
                            ts?.let {
                                threadAnalytics.trackEvent("pageview_warningExplicit_outcoming")
                                mvpView?.hideKeyboard()
                                mvpView?.showOutcomingExplicitContentWarningDialog(it, this)
                            }
                        }
                        "chat_request_accepted" -> {
                            if (isViewAttached()) {
                                fetch()
                                mvpView?.unlockAllInputs()
                            }
                        }
                        else -> {
                            // Non-numeric types without a handler are ignored
                            if (typeInt != null) {
                                // getString("ts").toLong() throws for a missing or non-numeric
                                // timestamp; new threads start in state NOTHING.
                                val thread = Thread.Builder()
                                    .setTs(threadJson.getString("ts").toLong())
                                    .setType(typeStr.toInt())
                                    .setState(Thread.State.NOTHING)
                                    .setExplicit(explicit)
                                    .setMessage(saveMsg)

                                if (threadJson.has("a")) {
                                    // a is stringified whatever its JSON type, so for type 7 it
                                    // becomes the message text even when it is a plain string.
                                    var threadAttach = threadJson["a"].toString()
                                    when (typeInt) {
                                        7 -> thread.setMessage(threadAttach)
                                        26 -> {
                                            // The gift is shown only for incoming messages, but an
                                            // IceBreakerGifts entry is removed from currentThreads
                                            // in both directions.
                                            if (!threadIsOut) mvpView?.giftReceived(gson.fromJson(threadAttach, ThreadGiftAttach::class.java))
                                            currentThreads.find { it is IceBreakerGifts }?.let { removeThread(it) }
                                        }
                                    }

                                    // For other types, a is attached only when it is a JSON
                                    // object; a string or number leaves the attach unset.
                                    if (typeInt != 7) {
                                        threadJson.optJSONObject("a")?.let {
                                            threadAttach = it.toString()
                                            thread.setAttach(threadAttach)
                                        }
                                    }
                                }

                                // Outgoing messages become out with DELIVERY state. When
                                // isMajorCrush() holds for an incoming message, threadEntity is
                                // replaced by copy(105), then the presenter refetches and unlocks
                                // inputs if a view is attached.
                                if (threadIsOut) {
                                    thread.setOut().setState(Thread.State.DELIVERY)
                                } else if (isMajorCrush()) {
                                    this@run.threadEntity = threadEntity.copy(105)

                                    if (isViewAttached()) {
                                        fetch()
                                        mvpView?.unlockAllInputs()
                                    }
                                }

                                // build() is used here only to inspect the parsed attach. A
                                // SupportRateMessage is flagged not answered and set back, and a
                                // promo attach enables the video call button.
                                when (val attachment = thread.build().attach) {
                                    is SupportRateMessage -> thread.setAttach(attachment.apply { isNotAnswered = true })
                                    is ThreadPromoAttach -> mvpView?.enableVideoCallBtn()
                                }

                                // A fresh build() carries any attach set just above, together with
                                // the message direction.
                                sortNewThread(thread.build(), threadIsOut)
                            }
                        }
                    }
                }
            }
        }
    }
}
