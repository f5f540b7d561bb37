// Stand-in for the Chartboost ad SDK: plain, no ad service behind it; only what the adapters call.
package com.chartboost.sdk.Model;

public class CBError {
    /** The reason a load failed; this stand-in never fails. */
    public enum CBImpressionError {
    }
}
