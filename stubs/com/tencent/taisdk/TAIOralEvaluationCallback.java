// Stand-in for Tencent's TAI SDK, which is not served here.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
