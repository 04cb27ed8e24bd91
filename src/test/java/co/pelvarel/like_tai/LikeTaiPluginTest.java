/*
 * Drives LikeTaiPlugin through a fresh DartSide per test, against the TAI stubs. The plugin
 * answers record at once, but messages to Dart arrive only after the main looper runs. Values
 * arrive as strings: booleans as "0"/"1", a missing error as "null", and ret and err as JSON text.
 */
package co.pelvarel.like_tai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeTaiPluginTest {
    private final DartSide dart = new DartSide();

    private static JsonObject json(Map<?, ?> data, String key) {
        return JsonParser.parseString((String) data.get(key)).getAsJsonObject();
    }

    @Test
    public void attachRegistersThePluginAndDetachRemovesIt() {
        assertSame(dart.plugin, dart.handlers.get("like_tai"));
        dart.plugin.onDetachedFromEngine(dart.binding);
        assertNull(dart.handlers.get("like_tai"));
    }

    @Test
    public void recordPostsOnResult() {
        dart.record("r1", "app");
        assertEquals(1, dart.successes);
        assertTrue(dart.received.isEmpty());
        // run(0) delivers the posted onResult but stops short of the stub's first chunk read at
        // 100 ms.
        DartSide.run(0);
        assertEquals(List.of(Map.of("err", "null", "id", "r1")), dart.sent("onResult"));
    }

    @Test
    public void recordingSendsVolumeAndEvaluationData() {
        DartSide.speak(1000);
        dart.record("r1", "app");
        // One chunk is read at 100 ms: volume 17, evaluation seqId 1 with end 0. Stop then adds
        // seqId 2 with end 1.
        DartSide.run(100);
        assertEquals("r1", dart.sent("onProgress").get(0).get("id"));
        assertNotEquals("0", dart.sent("onProgress").get(0).get("volume"));
        dart.call("stop", "id", "s1");
        DartSide.run(0);
        List<Map<?, ?>> data = dart.sent("onEvaluationData");
        assertEquals(List.of("1", "0", "null", "r1"), List.of(data.get(0).get("seqId"), data.get(0).get("end"),
                data.get(0).get("err"), data.get(0).get("id")));
        assertEquals("hello world", json(data.get(0), "ret").get("refText").getAsString());
        assertEquals(List.of("2", "1"), List.of(data.get(1).get("seqId"), data.get(1).get("end")));
    }

    @Test
    public void recordWhileRecordingStopsAndTheNextStartHasANewSession() {
        dart.record("r1", "app");
        DartSide.run(100);
        dart.record("r2", "app");
        // The second record only stops. onStop carries r2, and only two evaluation messages arrive
        // (the chunk and the stop's end data), so nothing new was recorded in 500 ms.
        DartSide.run(500);
        assertEquals(List.of(Map.of("err", "null", "id", "r2")), dart.sent("onStop"));
        assertEquals(2, dart.sent("onEvaluationData").size());

        dart.record("r3", "app");
        DartSide.run(100);
        List<Map<?, ?>> data = dart.sent("onEvaluationData");
        // Index 2 is r3's first chunk; its different sessionId shows that each start gets a new
        // session.
        assertNotEquals(json(data.get(0), "ret").get("sessionId"), json(data.get(2), "ret").get("sessionId"));
    }

    @Test
    public void stopStopsARecordingAndDoesNothingWhileIdle() {
        dart.call("stop", "id", "s0");
        dart.record("r1", "app");
        DartSide.run(100);
        dart.call("stop", "id", "s1");
        assertTrue(dart.sent("onStop").isEmpty());
        DartSide.run(0);
        assertEquals(List.of(Map.of("err", "null", "id", "s1")), dart.sent("onStop"));
        dart.call("stop", "id", "s2");
        DartSide.run(500);
        assertEquals(1, dart.sent("onStop").size());
        // Four calls get four successes: idle stops are answered too, but they send no onStop. The
        // stub's stopRecordAndEvaluation needs a live recorder, so idle stops must not reach it.
        assertEquals(4, dart.successes);
    }

    @Test
    public void endOfSpeechStopsWithTheStartingId() {
        DartSide.speak(300);
        dart.record("r1", "app");
        // speak(300) gives three loud chunks. The tenth silent chunk, at 1300 ms, ends speech, and
        // onStop reuses the start id r1 without any stop call from Dart.
        DartSide.run(2000);
        assertEquals(List.of(Map.of("err", "null", "id", "r1")), dart.sent("onStop"));
        assertEquals(1, dart.successes);
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        dart.call("pause", "id", "p1");
        assertTrue(dart.notImplemented);
    }

    @Test
    public void refusedStartSendsTheErrorAndRecordsNothing() {
        dart.record("r1", "");
        DartSide.run(500);
        // The stub refuses an empty appId before opening the recorder, so onResult is the only
        // message.
        assertEquals(1, dart.received.size());
        assertEquals("r1", dart.sent("onResult").get(0).get("id"));
        assertTrue(json(dart.sent("onResult").get(0), "err").get("desc").getAsString().contains("appId"));
    }
}
