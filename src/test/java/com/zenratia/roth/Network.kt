/*
 * Makes the active network of the shadowed ConnectivityManager report only the given capabilities,
 * so tests can model online, partial or offline states.
 */
package com.zenratia.roth

import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Gives the device's active network just these capabilities. */
fun network(vararg capabilities: Int) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    // The new set starts empty, so nothing from an earlier call survives.
    val caps = ShadowNetworkCapabilities.newInstance()
    capabilities.forEach { shadowOf(caps).addCapability(it) }
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}
