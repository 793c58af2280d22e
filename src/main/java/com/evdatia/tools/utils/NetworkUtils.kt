/*
 * Tracks whether any cellular or Wi-Fi network with internet capability is up, with the object
 * itself acting as the connectivity callback. init registers it with the system. onAvailable and
 * onLost then update a set of live networks and publish the result as a Boolean StateFlow. Callers
 * may collect the flow or read the current value through isNetworkConnected. The flag starts false
 * and stays false until the first onAvailable.
 */
package com.evdatia.tools.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.evdatia.tools.ToolInit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object NetworkUtils : ConnectivityManager.NetworkCallback(){

    private val _networkStateFlow = MutableStateFlow(false)
    val networkStateFlow: StateFlow<Boolean> = _networkStateFlow.asStateFlow()
    /**
     * Set semantics make a repeated onAvailable for the same network harmless. Lost networks are
     * removed one by one.
     */
    private val networks = mutableSetOf<Network>()

    fun init(){
        (ToolInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(),
            this
        )
    }

    /**
     * Reads the latest value without suspending; it is false before init or before any network is
     * reported.
     */
    fun isNetworkConnected() = _networkStateFlow.value

    override fun onAvailable(network: Network) {
        networks += network
        _networkStateFlow.value = true
        LogUtils.d(LogUtils.HTTP_TAG,"[network] connect success")
    }

    override fun onLost(network: Network) {
        // The flag stays true while another matching network remains.
        networks -= network
        _networkStateFlow.value = networks.isNotEmpty()
        LogUtils.w(LogUtils.HTTP_TAG,"[network] connect error")
    }

}
