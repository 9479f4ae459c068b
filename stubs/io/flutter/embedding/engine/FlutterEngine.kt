// Stand-in for the Flutter engine (not served here): it only carries the messenger to Dart.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class FlutterEngine {
    val dartExecutor = DartExecutor()
}
