/*
 * Maps the active network to one of the NETWORK_ codes. It returns NETWORK_ERROR when there is no
 * active network or when its transport is not ethernet, wifi or cellular. Below API 23 it reads
 * the legacy NetworkInfo type; from 23 on it checks the capabilities of the active network.
 */
package top.teltalio.jhelper.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

// 网络util

// 1 ethernet
// 2 wifi
// 3 cellular
const val NETWORK_ERROR = 0;
const val NETWORK_WIFI = 2;
const val NETWORK_MOBILE = 3;
const val NETWORK_ETHERNET = 1;

object NetworkUtils {

    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // The activeNetwork property needs API 23, hence the split.
        if (Build.VERSION.SDK_INT < 23) {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                val type = networkInfo.type
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_WIFI
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return NETWORK_MOBILE
                } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                    return NETWORK_ETHERNET
                }
            }
        } else {
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val nc = connectivityManager.getNetworkCapabilities(network)
                if (nc != null) {
                    // Ethernet is checked first, so a network that reports both ethernet and wifi
                    // transports gives NETWORK_ETHERNET (1).
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return NETWORK_ETHERNET
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return NETWORK_WIFI
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return NETWORK_MOBILE
                    }
                }
            }
        }
        // Also reached when the network or its capabilities are null.
        return NETWORK_ERROR
    }


}
