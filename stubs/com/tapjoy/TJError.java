// Stand-in for the Tapjoy ad SDK: plain, no ad service behind it; only what the adapters call.
package com.tapjoy;

/** Why a request failed; this stand-in never fails. */
public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
