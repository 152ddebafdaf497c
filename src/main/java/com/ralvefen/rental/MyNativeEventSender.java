/*
 * Keeps a Flutter event channel's sink in a static field so native code can push strings to Dart;
 * sends made while no listener is attached are dropped.
 */
package com.ralvefen.rental;

import io.flutter.plugin.common.EventChannel;

public class MyNativeEventSender {
    public static EventChannel.EventSink eventSink;

    public static void setup(EventChannel channel) {
        channel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    public static void sendMessageToFlutter(String data) {
        // Copying the field once keeps the null check and the call on the same sink.
        EventChannel.EventSink sink = eventSink;
        if (sink != null) {
            sink.success(data);
        }
    }
}
