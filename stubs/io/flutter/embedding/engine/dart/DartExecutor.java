// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor (the engine is the host and
// is not served). It holds the Android side's channel handlers; listen, cancel and invokeMethod
// are what the Dart side does with them.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    @Override
    public void setHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /**
     * Here any channel without a handler throws NullPointerException; Flutter's engine answers
     * with an empty reply, which Dart reports as MissingPluginException.
     */
    public void listen(String channel, EventChannel.EventSink sink) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, sink);
    }

    public void cancel(String channel) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(null);
    }

    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        ((MethodChannel.MethodCallHandler) handlers.get(channel)).onMethodCall(new MethodCall(method, arguments), result);
    }
}
