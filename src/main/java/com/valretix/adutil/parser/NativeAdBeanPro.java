package com.valretix.adutil.parser;

/**
 * The native ad a host shows, clicks or unbinds.
 */
public class NativeAdBeanPro extends NativeAdBean {
}
