// Stand-in for the RuStore billing SDK (not served here): purchases are always available.
package ru.rustore.sdk.billingclient.utils.pub

import ru.rustore.sdk.billingclient.RuStoreBillingClient
import ru.rustore.sdk.billingclient.Task
import ru.rustore.sdk.billingclient.model.purchase.PurchaseAvailabilityResult

fun RuStoreBillingClient.Companion.checkPurchasesAvailability() =
    Task<PurchaseAvailabilityResult>(PurchaseAvailabilityResult.Available)
