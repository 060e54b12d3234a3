/*
 * Registers itself with the connectivity service as the default-network callback and, on a loss,
 * checks the owner's lifecycle on the main thread before showing the toast.
 */
package com.ralravel.znews.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import unnamed.ToastHelper

/**
 * Watches the default network while registered (between register and unregister) and shows the
 * no-connection toast when it is lost while the owner is on screen.
 */
class ConnectionStateMonitor(private val owner: LifecycleOwner) : ConnectivityManager.NetworkCallback() {
    /**
     * Keeps register and unregister paired: a repeated call of either does nothing.
     */
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        // Without the service nothing is registered and the flag stays false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
        manager.registerDefaultNetworkCallback(this)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
        manager.unregisterNetworkCallback(this)
        registered = false
    }

    override fun onLost(network: Network) {
        // The system calls back off the main thread, so the lifecycle check and the toast run on
        // the main looper.
        Handler(Looper.getMainLooper()).post {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                ToastHelper.showNoConnectionToast()
            }
        }
    }
}
