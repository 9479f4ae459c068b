// Stand-in for the RuStore billing SDK's purchase model (not served here).
package ru.rustore.sdk.billingclient.model.purchase

class Purchase(val productId: String, val purchaseState: PurchaseState)

enum class PurchaseState { CONFIRMED, PAID }

sealed interface PaymentResult {
    object Success : PaymentResult
    object Cancelled : PaymentResult
}

sealed interface PurchaseAvailabilityResult {
    object Available : PurchaseAvailabilityResult
}
