package com.lordenor.wxrd.network.download;

/**
 * The callback of a queued download, handed on with DownloadCallbackEnqueueEvent to whoever runs
 * the download (DownManager makes it). Nothing calls members on it.
 */
public interface OkDownloadEnqueueListener {
}
