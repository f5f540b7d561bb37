// Stand-in for the Vivo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.vivo.mobilead.model;

/** Why a load failed; this stand-in never fails. */
public class VivoAdError {
    private int code;
    private String msg;

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
