// Stand-in for Tencent's TAI SDK. No score: only the session and reference text.
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public String sessionId;
    public String refText;
}
