package com.valretix.adutil.network;

import java.util.Map;

/**
 * Answers of a config request, on the main thread.
 */
public interface AdRequestStateListener {
    /**
     * HttpHelper posts this before it starts the request, so it comes before either answer.
     */
    void onRequestStart();

    /** acceptData is the map of {@link HttpHelper#parseMediationConfig}. */
    void onRequestSuccess(int adType, Map<String, Object> acceptData);

    /** toServerStatus is the HTTP status, or -1 when the server was not reached or its answer unreadable. */
    void onRequestFailed(int adType, int toServerStatus);
}
