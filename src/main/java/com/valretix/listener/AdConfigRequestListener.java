package com.valretix.listener;

/**
 * Told when a config sync has finished.
 */
public interface AdConfigRequestListener {
    /**
     * Called when a sync ends. what tells which one.
     */
    void onFinished(String what);
}
