// Stand-in for the Facebook Audience Network ad SDK: plain, no ad service behind it; only what the adapters call.
package com.facebook.ads;

/** Why a load failed; this stand-in never fails. */
public class AdError {
    private int code;
    private String message;

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
