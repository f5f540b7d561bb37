package com.valretix.adutil.network;

/**
 * Progress of a download, on the main thread.
 */
public interface DownloadListener {
    /**
     * Called once the server answered 200 or 206, before any bytes are written.
     */
    void onDownloadStarted();

    /** progress: the part of the file that is there (0 to 1); totalSize: the file's size in bytes. */
    void onDownloadProcess(double progress, long totalSize);

    /** The file is complete at its path. */
    void onDownloadCompleted();

    /**
     * errorMessage is the exception's message and may be null.
     */
    void onDownloadFailed(String errorMessage);
}
