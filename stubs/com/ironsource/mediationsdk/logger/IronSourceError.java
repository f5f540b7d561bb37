// Stand-in for the IronSource ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ironsource.mediationsdk.logger;

/** Why a load or show failed; this stand-in never fails. */
public class IronSourceError {
    private int code;
    private String message;

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
