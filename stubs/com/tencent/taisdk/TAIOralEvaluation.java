// Stand-in for Tencent's TAI SDK: records the microphone, reports each chunk's volume and data and the
// end of speech, and scores nothing (the cloud is not here).
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Polls a 16 kHz mono microphone recorder every 100 ms on the starting thread's looper, turning
 * each chunk into a volume percentage, a numbered data packet and, after ten quiet chunks
 * following speech, an end-of-speech call.
 */
public class TAIOralEvaluation {
    private static final int RATE = 16000;
    private static final int CHUNK_MILLIS = 100;
    private static final int SPEECH_VOLUME = 3; // percent of full scale
    private static final int SILENT_CHUNKS_TO_END = 10;

    private TAIOralEvaluationListener listener;
    private TAIOralEvaluationParam param;
    private AudioRecord recorder;
    private Handler handler;
    private int seqId;
    private boolean spoke;
    private int silentChunks;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        // Only emptiness of the credentials is checked; they are never verified.
        String missing = TextUtils.isEmpty(param.appId) ? "appId" : TextUtils.isEmpty(param.secretId) ? "secretId"
                : TextUtils.isEmpty(param.secretKey) ? "secretKey" : null;
        if (missing != null) {
            callback.onResult(new TAIError(1, missing + " is empty"));
            return;
        }
        this.param = param;
        seqId = 0;
        spoke = false;
        silentChunks = 0;
        int mono = AudioFormat.CHANNEL_IN_MONO, pcm16 = AudioFormat.ENCODING_PCM_16BIT;
        int bytes = Math.max(RATE / 5, AudioRecord.getMinBufferSize(RATE, mono, pcm16));
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, mono, pcm16, bytes);
        recorder.startRecording();
        handler = new Handler(Looper.myLooper());
        handler.postDelayed(this::readChunk, CHUNK_MILLIS);
        callback.onResult(null);
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        handler.removeCallbacksAndMessages(null);
        recorder.stop();
        recorder.release();
        recorder = null;
        listener.onEvaluationData(nextData(true), result(), null);
        callback.onResult(null);
    }

    private void readChunk() {
        short[] samples = new short[RATE * CHUNK_MILLIS / 1000];
        int read = recorder.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
        double sum = 0;
        for (int i = 0; i < read; i++) {
            sum += (double) samples[i] * samples[i];
        }
        int volume = read > 0 ? (int) Math.round(100 * Math.sqrt(sum / read) / Short.MAX_VALUE) : 0;
        listener.onVolumeChanged(volume);
        listener.onEvaluationData(nextData(false), result(), null);
        if (volume >= SPEECH_VOLUME) {
            spoke = true;
            silentChunks = 0;
        } else if (spoke && ++silentChunks == SILENT_CHUNKS_TO_END) {
            spoke = false;
            listener.onEndOfSpeech();
        }
        if (recorder != null) {
            handler.postDelayed(this::readChunk, CHUNK_MILLIS);
        }
    }

    private TAIOralEvaluationData nextData(boolean end) {
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.seqId = ++seqId;
        data.bEnd = end;
        return data;
    }

    private TAIOralEvaluationRet result() {
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.sessionId = param.sessionId;
        ret.refText = param.refText;
        return ret;
    }
}
