package com.valretix.adutil.parser;

/**
 * The ads that an adx aggregation returns; this server sends none, so the type carries nothing.
 */
public class AdData {
    /** One ad of an {@link AdData}. */
    public static class AdInfo {
    }
}
