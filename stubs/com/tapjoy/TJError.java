// Stand-in for the Tapjoy ad SDK: plain, no ad service behind it; only what the adapters call.
package com.tapjoy;

/** Why a request failed; this stand-in never fails. */
public class TJError {
    public int code;
    public String message;
}
