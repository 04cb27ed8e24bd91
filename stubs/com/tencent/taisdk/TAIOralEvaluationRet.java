// Stand-in for Tencent's TAI SDK, which is not served here. No score: only the session and reference text.
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public String sessionId;
    public String refText;
}
