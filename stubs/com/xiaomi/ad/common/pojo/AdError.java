// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad.common.pojo;

/** Why a load failed; this stand-in never fails. */
public enum AdError {
}
