/*
 * For Robolectric tests, this object is both the messenger the plugin registers with and sends
 * through, and the Result the plugin answers to. The constructor attaches a new LikeTaiPlugin, so
 * its handler lands in handlers under "like_tai". Tests reach the plugin with call or record,
 * script the audio with speak, advance the main looper with run and read the sent calls back with
 * sent.
 */
package co.pelvarel.like_tai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** Plays Flutter's engine, the Dart side (printing what reaches it) and the microphone. */
class DartSide implements BinaryMessenger, Result {
    /**
     * A null handler is stored as null, so after detach get gives null, the same as a channel that
     * was never set.
     */
    final Map<String, MethodCallHandler> handlers = new HashMap<>();
    final List<MethodCall> received = new ArrayList<>();
    final LikeTaiPlugin plugin = new LikeTaiPlugin();
    final FlutterPluginBinding binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), this);
    int successes;
    boolean notImplemented;

    DartSide() {
        plugin.onAttachedToEngine(binding);
    }

    @Override
    public void send(String channel, MethodCall call) {
        System.out.println(channel + " -> Dart: " + call.method + " " + call.arguments);
        received.add(call);
    }

    @Override
    public void setMessageHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Calls the plugin as Dart does; its answers count in successes and notImplemented. */
    void call(String method, Object... keysAndValues) {
        // Arguments are read as key-value pairs in order: call("stop", "id", "s1") gives {id=s1}.
        // An odd count throws ArrayIndexOutOfBoundsException.
        Map<Object, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Throws NullPointerException once the plugin has detached.
        handlers.get("like_tai").onMethodCall(new MethodCall(method, arguments), this);
    }

    @Override
    public void success(Object result) {
        successes++;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    /**
     * secretId and secretKey are non-empty here, so appId alone decides whether the SDK refuses
     * the start.
     */
    void record(String id, String appId) {
        call("record", "id", id, "appId", appId, "secretId", "sid", "secretKey", "key", "token", "",
                "workMode", 0, "evalMode", 1, "storageMode", 0, "serverType", 0, "scoreCoeff", 1.0,
                "refText", "hello world", "timeout", 30);
    }

    /** Feeds the microphone a 440 Hz tone for the given time, then silence. */
    static void speak(int millis) {
        // A one-element array holds one counter that every read shares, so the tone carries on
        // across reads and across recordings. Example: speak(500) fills 8000 samples at 16 per ms;
        // amplitude 8000 gives an RMS of about 5657, which the stub reports as volume 17.
        int[] played = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size && played[0] < 16 * millis; i++, played[0]++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * played[0] / 16000.0));
                }
                // After the tone ends nothing is written, so the stub's freshly zeroed chunk
                // arrays read as silence.
                return size;
            }
        });
    }

    static void run(int millis) {
        // run(0) runs only tasks that are already due. The SDK reads every 100 ms, so getting a
        // chunk needs run(100).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    List<Map<?, ?>> sent(String method) {
        return received.stream().filter(c -> c.method.equals(method)).map(c -> (Map<?, ?>) c.arguments)
                .collect(Collectors.toList());
    }
}
