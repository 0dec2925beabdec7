package com.quasavex.listeners;

import com.quasavex.CDResult;

/**
 * A CDCamera decode listener.
 */
public interface CDCameraDecodeListener {

    /**
     * On Decode Event
     * @param results
     */
    abstract void onDecode(CDResult[] results);
}
