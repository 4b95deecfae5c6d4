// Stand-in for the GDT (Tencent ads) SDK's error (not served here).
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
