// Stand-in for Tencent's TAI SDK.
package com.tencent.taisdk;

import android.content.Context;

/**
 * Holds request settings; this stub reads only five of them.
 */
public class TAIOralEvaluationParam {
    public Context context;
    public String appId;
    public String sessionId;
    public String secretId;
    public String secretKey;
    public String token;
    public int workMode;
    public int evalMode;
    public int storageMode;
    public int fileType;
    public int serverType;
    public double scoreCoeff;
    public String refText;
    public int timeout;
}
