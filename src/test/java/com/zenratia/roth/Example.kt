/*
 * Drives the billing channel by hand. It starts MainActivity under Robolectric with a validated
 * internet network and sends each method named in the comma-separated system property calls over
 * roth/billing, printing every reply. It then delivers a deeplink intent and prints the URI the
 * billing client last received.
 */
package com.zenratia.roth

import android.content.Intent
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.rustore.sdk.billingclient.RuStoreBillingClient

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        network(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED)
        val messenger = activity.get().flutterEngine.dartExecutor.binaryMessenger
        // Blank entries are dropped, so with the property unset no call is sent.
        for (name in System.getProperty("calls", "").split(',').filter { it.isNotEmpty() }) {
            println("$name -> ${messenger.send("roth/billing", name)}")
        }
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${BillingConfig.deeplinkScheme}://result")))
        println("deeplink reached the stand-in: ${RuStoreBillingClient.lastIntent?.data}")
    }
}
