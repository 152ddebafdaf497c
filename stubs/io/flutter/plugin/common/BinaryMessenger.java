// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is the host and
// is not served): the channels by name, between the Android side and the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setHandler(String channel, Object handler);
}
