/*
 * Bridges Flutter's "roth/billing" method channel to the RuStore billing client and answers three
 * calls: "available", "purchase" and "restore". Each handler gets the shared client through
 * ensure, which builds it on demand from BillingConfig and caches it in the client field.
 * onNewIntent only forwards to that cached client. Replies go back to Dart as status strings
 * ("ok", "unavailable", "offline", "cancelled", "failure") or, for restore, a boolean. SDK
 * failures are turned into these values instead of channel errors, and every path replies exactly
 * once.
 */
package com.zenratia.roth

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.billingclient.utils.pub.checkPurchasesAvailability

/**
 * RuStore Billing SDK (in-app покупки, ru.rustore.sdk:billingclient) — потребительская обёртка.
 *
 * Каждый метод общается с Flutter через MethodChannel("roth/billing"). Инициализация клиента
 * ЛЕНИВАЯ (при первом вызове) и в try/catch: если что-то пошло не так (пустой applicationId,
 * ошибка создания клиента) — метод мягко вернёт "unavailable", а приложение продолжит
 * работать без покупок.
 */
object RuStoreBilling {
    private const val TAG = "RothBilling"
    /**
     * The handlers and onNewIntent share this cached client. It stays null until ensure succeeds,
     * so a failed creation is tried again on the next call.
     */
    private var client: RuStoreBillingClient? = null

    private fun ensure(app: Application): RuStoreBillingClient? {
        // Later calls return the cached instance, so the factory runs at most once after a
        // success.
        client?.let { return it }
        // A blank application ID skips creation and yields null, which callers report as
        // "unavailable" (or false for restore).
        if (BillingConfig.consoleApplicationId.isBlank()) return null
        return try {
            client = RuStoreBillingClientFactory.create(
                context = app,
                consoleApplicationId = BillingConfig.consoleApplicationId,
                deeplinkScheme = BillingConfig.deeplinkScheme,
            )
            client
        } catch (e: Throwable) {
            // Any throwable from the factory is logged and swallowed, and client stays null.
            Log.w(TAG, "billing init failed: ${e.message}")
            null
        }
    }

    // Callback'ы мобильного банка доставляются как новый Intent активити
    // (см. deeplinkScheme). Клиент ради этого не инициализируем: если его ещё нет,
    // Intent просто игнорируется.
    fun onNewIntent(intent: Intent?) {
        try {
            client?.onNewIntent(intent)
        } catch (e: Throwable) {
            // не роняем разбор уведомления из-за SDK
        }
    }

    // Лёгкая проверка сети — только capability, БЕЗ пинга и сокетов. Если проверить
    // не удалось, считаем, что сеть есть.
    private fun online(app: Application): Boolean {
        return try {
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork can be null, which gives null caps and therefore false.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // Both INTERNET and VALIDATED are required, so a connected network that has not passed
            // validation counts as offline.
            caps != null &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Throwable) {
            true
        }
    }

    fun register(app: Application, messenger: BinaryMessenger) {
        MethodChannel(messenger, "roth/billing").setMethodCallHandler { call, result ->
            when (call.method) {
                "available" -> {
                    val c = ensure(app)
                    if (c == null) {
                        result.success("unavailable")
                    } else {
                        // c only gates this branch; availability comes from the extension on
                        // RuStoreBillingClient itself. Any result other than Available, and any
                        // task failure, becomes "unavailable".
                        RuStoreBillingClient.checkPurchasesAvailability().addOnSuccessListener { r ->
                            result.success(if (r is PurchaseAvailabilityResult.Available) "ok" else "unavailable")
                        }.addOnFailureListener { result.success("unavailable") }
                    }
                }
                "purchase" -> {
                    val c = ensure(app)
                    // ensure runs before the connectivity test, so the client may be created even
                    // when offline. "offline" takes priority: no network and no client answers
                    // "offline".
                    if (!online(app)) {
                        result.success("offline")
                    } else if (c == null) {
                        result.success("unavailable")
                    } else {
                        // сначала находим продукт в каталоге (getProducts), затем покупаем
                        c.products.getProducts(listOf(BillingConfig.productId))
                            .addOnSuccessListener { products ->
                                val p = products.firstOrNull { it.productId == BillingConfig.productId }
                                // The returned list is filtered by ID again. An empty or
                                // non-matching list is reported as "unavailable", not "failure".
                                if (p == null) {
                                    Log.w(TAG, "product ${BillingConfig.productId} not found")
                                    result.success("unavailable")
                                } else {
                                    // The purchase starts only after the catalog lookup found the
                                    // product. Success maps to "ok", Cancelled to "cancelled" and
                                    // any other PaymentResult to "failure".
                                    c.purchases.purchaseProduct(BillingConfig.productId)
                                        .addOnSuccessListener { pr ->
                                            result.success(
                                                when (pr) {
                                                    is PaymentResult.Success -> "ok"
                                                    is PaymentResult.Cancelled -> "cancelled"
                                                    else -> "failure"
                                                }
                                            )
                                        }
                                        .addOnFailureListener { e ->
                                            Log.w(TAG, "purchase failed: ${e.message}")
                                            result.success("failure")
                                        }
                                }
                            }
                            .addOnFailureListener { e ->
                                Log.w(TAG, "products failed: ${e.message}")
                                // A failed catalog lookup reports "unavailable", while a failed
                                // purchase task reports "failure", so Dart can tell the two apart.
                                result.success("unavailable")
                            }
                    }
                }
                "restore" -> {
                    // restore answers a boolean instead of a status string, and a missing client
                    // means false.
                    val c = ensure(app)
                    if (c == null) {
                        result.success(false)
                    } else {
                        c.purchases.getPurchases().addOnSuccessListener { purchases ->
                            val has = purchases.any {
                                // Only purchases of productId in CONFIRMED or PAID state count. An
                                // empty list, or matching purchases only in other states, gives
                                // false.
                                it.productId == BillingConfig.productId &&
                                    (it.purchaseState == PurchaseState.CONFIRMED || it.purchaseState == PurchaseState.PAID)
                            }
                            result.success(has)
                        }.addOnFailureListener { result.success(false) }
                    }
                }
                else -> result.notImplemented()
            }
        }
    }
}
