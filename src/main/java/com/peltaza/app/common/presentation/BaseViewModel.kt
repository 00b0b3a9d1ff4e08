/*
 * Base ViewModel that gives subclasses error messages and network-state events as LiveData.
 * showError picks the most specific message available and posts it. startConnectivityMonitoring
 * creates one ConnectivityV21 that watches cellular and Wi-Fi networks and calls back into
 * onConnectionAvailable and onConnectionLost, which post to a single-event stream. onCleared stops
 * that monitor, and small helpers resolve strings from the application's resources.
 */
package com.peltaza.app.common.presentation

import android.app.Application
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.R
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.utils.network.Connectivity
import com.peltaza.app.common.utils.network.ConnectivityState
import com.peltaza.app.common.utils.network.ConnectivityV21
import timber.log.Timber

open class BaseViewModel(application: Application) :
    AndroidViewModel(application),
    ConnectivityV21.ConnectionStateEvent {

    private val errorLiveDataEmitter = MutableLiveData<String>()
    private val connectivityLiveDataEmitter = SingleLiveEvent<ConnectivityState>()
    val connectivityLiveData: SingleLiveEvent<ConnectivityState> = connectivityLiveDataEmitter
    val errorLiveData: LiveData<String> = errorLiveDataEmitter

    /**
     * Null until monitoring starts, and set back to null once it is stopped in onCleared.
     */
    private var connectivityV21: ConnectivityV21? = null

    fun getString(resId: Int): String {
        return getApplication<Application>().getString(resId)
    }

    override fun onCleared() {
        super.onCleared()
        // The monitor is stopped only if it reports having started.
        if (connectivityV21?.isStarted == true) {
            connectivityV21?.stop()
            connectivityV21 = null
        }
    }

    override fun onConnectionAvailable() {
        // postValue lets these callbacks arrive off the main thread.
        connectivityLiveDataEmitter.postValue(ConnectivityState.CONNECTED)
    }

    override fun onConnectionLost() {
        connectivityLiveDataEmitter.postValue(ConnectivityState.DISCONNECTED)
    }

    fun showError(error: ErrorResponse) {
        Timber.e(error.originalError)
        // Order of preference: the server's detailMessage, then the exception's localized message,
        // then the generic error string.
        val errorMessage = error.error?.detailMessage ?: error.originalError?.localizedMessage
        ?: string(R.string.general_error)
        errorLiveDataEmitter.postValue(errorMessage)
    }

    fun startConnectivityMonitoring() {
        // The null check keeps repeated calls from creating a second monitor.
        if (connectivityV21 == null) {
            val builderNetworkRequest = NetworkRequest.Builder()
            // With both transports added, a network that has either cellular or Wi-Fi matches the
            // request.
            builderNetworkRequest.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            builderNetworkRequest.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            connectivityV21 =
                ConnectivityV21(
                    getApplication(),
                    builderNetworkRequest.build(),
                    this
                )
            connectivityV21?.startMonitor()
        }
    }

    fun string(resId: Int): String = getApplication<Application>().resources.getString(resId)
    fun getString(resId: Int, vararg props: Any?): String =
        getApplication<Application>().getString(resId, *props)

    /**
     * One-off check of the current state, independent of whether monitoring has been started.
     */
    fun isNetworkAvailable(): Boolean = Connectivity.isConnected(getApplication())

}
