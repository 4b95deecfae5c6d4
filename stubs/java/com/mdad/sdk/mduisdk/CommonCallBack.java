// Stand-in for the Midong task-wall SDK's callback (not served here).
package com.mdad.sdk.mduisdk;

public interface CommonCallBack {
    void onSuccess(String msg);

    void onFailure(String msg);

    void onFailure();
}
