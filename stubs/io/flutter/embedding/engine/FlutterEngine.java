// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (the engine is the host and is
// not served): only the Dart executor that carries the channels.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
