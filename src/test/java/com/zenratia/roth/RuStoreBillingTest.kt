/*
 * Exercises the roth/billing channel under Robolectric. Each test sends method names through the
 * Flutter messenger and checks the replies against the state of the RuStoreBillingClient
 * companion. That state lives for the JVM's life, so start() resets it before every test, together
 * with the product catalog and the network, to keep one test's purchases out of the next.
 */
package com.zenratia.roth

import android.content.Intent
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET as INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED as VALIDATED
import android.net.Uri
import io.flutter.plugin.common.NotImplemented
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.rustore.sdk.billingclient.RuStoreBillingClient.Companion as Store
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState

@RunWith(RobolectricTestRunner::class)
class RuStoreBillingTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java)

    private fun send(method: String) = activity.get().flutterEngine.dartExecutor.binaryMessenger.send("roth/billing", method)

    @Before
    fun start() {
        Store.paid = false
        Store.recorded.clear()
        // The catalog lists only the configured product, so purchase and restore can find it.
        System.setProperty("rustore.products", BillingConfig.productId)
        activity.setup()
        network(INTERNET, VALIDATED)
    }

    @Test
    fun available() = assertEquals("ok", send("available"))

    @Test
    fun purchase() {
        assertEquals("cancelled", send("purchase"))
        Store.paid = true
        assertEquals("ok", send("purchase"))
        System.setProperty("rustore.products", "other")
        assertEquals("unavailable", send("purchase"))
        // One capability alone is not enough: with only INTERNET, or only VALIDATED, the reply is
        // offline.
        for (capability in intArrayOf(INTERNET, VALIDATED)) {
            network(capability)
            assertEquals("offline", send("purchase"))
        }
    }

    @Test
    fun restore() {
        // Nothing is recorded yet, so restore reports false.
        assertEquals(false, send("restore"))
        Store.recorded += Purchase("other", PurchaseState.PAID)
        assertEquals(false, send("restore"))
        Store.paid = true
        send("purchase")
        assertEquals(true, send("restore"))
        // Index 1 holds the purchase just made, after the other product at index 0; CONFIRMED
        // counts for restore as PAID does.
        Store.recorded[1] = Purchase(BillingConfig.productId, PurchaseState.CONFIRMED)
        assertEquals(true, send("restore"))
    }

    @Test
    fun bankCallback() {
        send("available")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("${BillingConfig.deeplinkScheme}://result"))
        activity.newIntent(intent)
        assertSame(intent, Store.lastIntent)
    }

    @Test
    fun unknownMethod() = assertSame(NotImplemented, send("refund"))
}
