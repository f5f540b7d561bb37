package com.valretix.adutil;

import com.valretix.adutil.parser.NativeAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded native ads, one per block of ours.
 */
public class NativeCacheManager {
    private static final NativeCacheManager INSTANCE = new NativeCacheManager();
    /**
     * HashMap: a later put for the same block replaces the earlier bean.
     */
    private final Map<String, NativeAdBean> beans = new HashMap<>();

    public static NativeCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that loaders on background threads and the main thread share one consistent
     * map.
     */
    public synchronized void putNativeBean(String ourBlockId, NativeAdBean bean) {
        beans.put(ourBlockId, bean);
    }

    /** The loaded native ad of the block, or null. */
    public synchronized NativeAdBean getNativeBean(String ourBlockId) {
        return beans.get(ourBlockId);
    }
}
