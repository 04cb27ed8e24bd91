// Stand-in for Tencent's TAI SDK, which is not served here.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
}
