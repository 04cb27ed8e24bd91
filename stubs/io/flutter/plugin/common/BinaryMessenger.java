// Stand-in for Flutter's embedding: the link to Dart, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter's send takes a ByteBuffer, and its setMessageHandler takes a BinaryMessageHandler,
     * not these types.
     */
    void send(String channel, MethodCall call);

    /** A null handler removes the channel's. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
