// Stand-in for Tencent's TAI SDK.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
}
