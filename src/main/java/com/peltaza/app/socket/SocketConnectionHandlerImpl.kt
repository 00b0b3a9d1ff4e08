/*
 * Bridges a socket connection to app notifications: connect opens it only once an owner id is
 * stored, and every incoming message becomes a JSON array. A raw string is parsed into an object,
 * and an object is wrapped in a one-element array. The array goes to SocketNotifier with the owner
 * id, then each element is handed to the in-app notification center on Main. All coroutines run in
 * cancelableScope's context, which connect attaches and disconnect detaches.
 */
package com.peltaza.app.socket

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import kotlin.coroutines.CoroutineContext

internal class SocketConnectionHandlerImpl(
  private val socketConnection: SocketConnection,
  private val innAppNotificationCenter: InAppNotificationCenter
) : SocketConnection.OnMessageListener, CoroutineScope, SocketConnectionHandler {

  private val cancelableScope =
    CancelableCoroutineScope("SocketConnectionHandler", IO + Job())

  override fun connect() {
    if (socketConnection.isConnected()) {
      return
    }
    // Attached before launch, since launch uses the context this class exposes from
    // cancelableScope.
    cancelableScope.attachCoroutineScope()
    launch {
      Timber.d("connect() called")
      // Only connect once an owner has been stored
      if (OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) == -1L) {
        Timber.d("but user is empty yet.")
      } else {
        // The listener is set before connecting so the first messages reach this handler.
        socketConnection.onMessageListener = this@SocketConnectionHandlerImpl
        socketConnection.connect()
      }
    }
  }

  override fun disconnect() {
    Timber.d("disconnect() called")
    socketConnection.disconnect()
    cancelableScope.detachCoroutineScope()
  }

  override fun onMessage(json: JSONObject) {
    launch {
      onMessage(JSONArray().put(json))
    }
  }

  override fun onMessage(responseArray: JSONArray) {
    launch {
      val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
      SocketNotifier.onSafetyReceive(responseArray, ownerId)
      withContext(Main) {
        for (i in 0 until responseArray.length()) {
          innAppNotificationCenter.addJsonObject(responseArray.getJSONObject(i))
        }
      }
    }
  }

  override fun onMessage(response: String) {
    launch {
      try {
        onMessage(JSONObject(response))
      } catch (ex: JSONException) {
        // A malformed string is logged and dropped; nothing reaches the notifier.
        AnalyticsLogger.logException(ex)
      }
    }
  }

  override val coroutineContext: CoroutineContext
    get() = cancelableScope.coroutineContext
}
