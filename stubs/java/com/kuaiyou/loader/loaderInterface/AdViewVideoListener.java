// Stand-in for the Kuaiyou (AdView) reward-video listener (SDK not served here).
package com.kuaiyou.loader.loaderInterface;

public interface AdViewVideoListener {
    void onReceivedVideo(String message);

    void onFailedReceivedVideo(String message);

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoFinished();

    void onVideoClosed();

    void onPlayedError(String message);
}
