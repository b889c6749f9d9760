// Stand-in for Flutter's BinaryMessenger: carries method calls between channels in-process (no Dart codec here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
