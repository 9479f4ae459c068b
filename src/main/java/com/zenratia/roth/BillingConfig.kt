package com.zenratia.roth

/**
 * Константы биллинга RuStore.
 *
 * [consoleApplicationId] — идентификатор приложения в консоли RuStore; у продукта
 * [productId] должен быть тот же ID в той же консоли.
 */
object BillingConfig {
    // Application ID консоли RuStore.
    const val consoleApplicationId = "YOUR_RUSTORE_CONSOLE_APPLICATION_ID"

    // Deeplink-схема для callback'ов мобильного банка.
    const val deeplinkScheme = "roth-items-billing"

    // Идентификатор Roth Premium в консоли RuStore.
    const val productId = "items_premium"
}
