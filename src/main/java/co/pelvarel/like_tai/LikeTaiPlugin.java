/*
 * Connects a Flutter method channel named "like_tai" to one TAI oral evaluation instance. Dart's
 * "record" and "stop" calls start or stop recording with evaluation, and SDK callbacks are sent
 * back to Dart as channel calls. Each outgoing message is a string map tagged with the caller's
 * "id", with errors and results serialized to JSON by Gson. Every outgoing call is posted through
 * a Handler, so invokeMethod runs on the thread that attached the plugin. The evaluator is created
 * on the first "record" and kept afterwards, so "record" and "stop" share its recording state; a
 * "record" that arrives while recording acts as a stop.
 */
package co.pelvarel.like_tai;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LikeTaiPlugin implements FlutterPlugin, MethodCallHandler {
    private MethodChannel channel;
    /**
     * Null until the first "record" call and then reused for every later call; onStop relies on
     * the null check to do nothing before that.
     */
    private TAIOralEvaluation _oral;
    private Context context;
    private Handler handler;
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "like_tai");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
        // A Handler built without a Looper binds to the current thread's looper. SDK callbacks
        // post their channel calls through it rather than calling invokeMethod directly.
        handler = new Handler();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
       // result.success(null) is sent as soon as onRecord or onStop returns, before any evaluation
       // finishes. The real outcomes reach Dart later as "onResult", "onEvaluationData",
       // "onProgress" or "onStop" calls.
       if(call.method.equals("record")) {
           onRecord(call, result);
           result.success(null);
       } else if(call.method.equals("stop")) {
           onStop(call, result);
           result.success(null);
       } else {
          result.notImplemented();
       }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the channel handler is cleared; _oral and any recording in progress are left
        // untouched.
        channel.setMethodCallHandler(null);
    }
    /**
     * Does nothing when no evaluator exists or it is not recording; otherwise the outcome reaches
     * Dart as an "onStop" call with the same id.
     */
    public void onStop(MethodCall call, Result result) {
        // The id is never interpreted; it is only copied into the "onStop" message so Dart can
        // match it to its request.
        String _id = call.<String>argument("id");
        if(this._oral != null && this._oral.isRecording()) {
            this._oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                                  @Override
                                  public void onResult(TAIError taiError) {
                                      Gson gson = new Gson();
                                      // Gson serializes a null error as the text "null", so "err"
                                      // is always present in the map.
                                      String err = gson.toJson(taiError);

                                    // Declared final so the anonymous Runnable below can capture
                                    // it.
                                    final Map _data = new HashMap<String, String>();
                                      _data.put("id", _id);
                                      _data.put("err", err);
                                      handler.post(new Runnable() {
                                          public void run() {
                                              channel.invokeMethod("onStop", _data);
                                          }
                                      });
                                  }

                              }
            );
        }
    }

    /**
     * Toggles recording. When the evaluator is already recording, it stops it and reports
     * "onStop". Otherwise it installs a listener, builds the parameters from the call's arguments
     * and starts a session. For example, a "record" with id "a" starts a session, and a second
     * "record" with id "b" while still recording stops it, so the "onStop" map carries "b".
     */
    public void onRecord(MethodCall call, Result result) {
        String _id = call.<String>argument("id");
        // Created lazily here, so a "stop" before any "record" finds null and does nothing.
        if(this._oral == null) {
            this._oral = new TAIOralEvaluation();
        }
        if(this._oral.isRecording()) {
            this._oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                                                  @Override
                                                  public void onResult(TAIError taiError) {
                                                      Gson gson = new Gson();
                                                      String err = gson.toJson(taiError);

                                                      final Map _data = new HashMap<String, String>();
                                                      _data.put("id", _id);
                                                      _data.put("err", err);
                                                      handler.post(new Runnable() {
                                                          public void run() {
                                                              channel.invokeMethod("onStop", _data);
                                                          }
                                                      });
                                                  }

                                              }
            );
        } else {
            // The listener is replaced on each start and captures this call's id, so every
            // streamed event carries the id of the "record" call that began the session.
            this._oral.setListener(new TAIOralEvaluationListener() {
                                               @Override
                                               public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
                                                   Gson gson = new Gson();
                                                   String err = gson.toJson(taiError);
                                                   String ret = gson.toJson(taiOralEvaluationRet);
                                                   final Map _data = new HashMap<String, String>();
                                                   // Map values are all strings, so the numeric
                                                   // sequence id and the end flag are converted to
                                                   // text.
                                                   _data.put("seqId", String.valueOf(taiOralEvaluationData.seqId));
                                                   // bEnd becomes "1" when true and "0" when false.
                                                   _data.put("end", String.valueOf(taiOralEvaluationData.bEnd ? 1 : 0));
                                                   _data.put("err", err);
                                                   _data.put("ret", ret);
                                                   _data.put("id", _id);
                                                   handler.post(new Runnable() {
                                                       public void run() {
                                                           channel.invokeMethod("onEvaluationData", _data);
                                                       }
                                                   });

                                               }

                                               @Override
                                               public void onEndOfSpeech() {
                                                   // Re-enters onRecord with the original call and
                                                   // result. If the evaluator still reports recording,
                                                   // this takes the stop branch and Dart receives
                                                   // "onStop" with the original id; otherwise a new
                                                   // session starts with the same arguments.
                                                   onRecord(call, result);
                                               }

                                               @Override
                                               public void onVolumeChanged(int volume) {
                                                   // Volume updates are sent to Dart under the method
                                                   // name "onProgress".
                                                   final Map _data = new HashMap<String, String>();
                                                   _data.put("volume", String.valueOf(volume));
                                                   _data.put("id", _id);
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            channel.invokeMethod("onProgress", _data);
                                                        }
                                                    });
                                               }
                                           }
            );

            final TAIOralEvaluationParam params = new TAIOralEvaluationParam();
            params.context = context;
            params.appId = call.<String>argument("appId");
            // A fresh random session id is generated on every start, so each recording gets its
            // own session rather than one taken from Dart.
            params.sessionId = UUID.randomUUID().toString();
            params.secretId = call.<String>argument("secretId");
            params.secretKey = call.<String>argument("secretKey");
            params.token = call.<String>argument("token");
            params.workMode = call.<Integer>argument("workMode");
            params.evalMode = call.<Integer>argument("evalMode");
            params.storageMode = call.<Integer>argument("storageMode");
            // fileType is fixed here instead of being read from the call's arguments.
            params.fileType = 3;
            params.serverType = call.<Integer>argument("serverType");
            params.scoreCoeff = call.<Double>argument("scoreCoeff");
            params.refText = call.<String>argument("refText");
            params.timeout = call.<Integer>argument("timeout");

            // The start callback sends only "err" and "id" to Dart as "onResult". Scores and
            // per-segment data arrive separately through the listener as "onEvaluationData".
            this._oral.startRecordAndEvaluation(
                    params,
                    new TAIOralEvaluationCallback() {
                        @Override
                        public void onResult(TAIError taiError) {
                            Gson gson = new Gson();
                            String err = gson.toJson(taiError);

                            final Map _data = new HashMap<String, String>();
                            _data.put("err", err);
                            _data.put("id", _id);
                            handler.post(new Runnable() {
                                public void run() {
                                    channel.invokeMethod("onResult", _data);
                                }
                            });
                        }
                    });
        }
    }
}
