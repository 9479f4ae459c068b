// Stand-in for the RuStore billing SDK (not served here): a billing service that takes no money.
// The console's catalog is the system property rustore.products (ids, comma-separated).
package ru.rustore.sdk.billingclient

import android.content.Context
import android.content.Intent
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState

/** Completes at once; the stand-in's calls never fail. */
class Task<T>(private val value: T) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { listener(value) }
    fun addOnFailureListener(listener: (Throwable) -> Unit) = this
}

class Product(val productId: String)

class RuStoreBillingClient {
    val products = Products()
    val purchases = Purchases()

    fun onNewIntent(intent: Intent?) {
        lastIntent = intent
    }

    class Products {
        fun getProducts(productIds: List<String>) =
            Task(productIds.filter { it in System.getProperty("rustore.products", "").split(',') }.map(::Product))
    }

    class Purchases {
        fun purchaseProduct(productId: String): Task<PaymentResult> {
            if (!paid) return Task(PaymentResult.Cancelled)
            recorded += Purchase(productId, PurchaseState.PAID)
            return Task(PaymentResult.Success)
        }

        fun getPurchases() = Task(recorded.toList())
    }

    /** The stand-in's state, kept for the JVM's life. */
    companion object {
        /** Unpaid: only a test sets it. */
        var paid = false
        val recorded = mutableListOf<Purchase>()
        var lastIntent: Intent? = null
    }
}

object RuStoreBillingClientFactory {
    fun create(context: Context, consoleApplicationId: String, deeplinkScheme: String) = RuStoreBillingClient()
}
