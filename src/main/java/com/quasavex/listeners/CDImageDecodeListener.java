package com.quasavex.listeners;

import com.quasavex.CDResult;

/**
 * A Image Decode listener.
 */
public interface CDImageDecodeListener {

    /**
     * On Decode Event
     * @param results
     */
    abstract void onDecode(CDResult[] results);
}
