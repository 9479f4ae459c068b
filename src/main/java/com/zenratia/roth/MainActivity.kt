/*
 * Connects the Flutter activity to RuStoreBilling: the billing handler is registered on the
 * engine's messenger, and each new intent is handed on to it.
 */
package com.zenratia.roth

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        RuStoreBilling.register(application, flutterEngine.dartExecutor.binaryMessenger)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The test bankCallback expects this exact Intent instance to reach the billing client's
        // lastIntent.
        RuStoreBilling.onNewIntent(intent)
    }
}
