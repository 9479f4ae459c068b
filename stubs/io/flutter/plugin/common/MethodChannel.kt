// Stand-in for the Flutter engine's method channels (the engine is not served here).
// The messenger keeps each channel's handler; send() plays the Dart side's invokeMethod.
package io.flutter.plugin.common

class MethodCall(val method: String)

/** The reply of send() when the handler answered notImplemented(). */
object NotImplemented {
    override fun toString() = "not implemented"
}

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun send(channel: String, method: String): Any? {
        var reply: Any? = null
        handlers.getValue(channel).onMethodCall(MethodCall(method), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = NotImplemented }
        })
        return reply
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }
}
