package com.quasavex.listeners;

/**
 * A multi-frame decode count listener.
 */
public interface CDMultiFrameDecodeCountListener {

    /**
     * Called each time multi-frame decoding collects a new distinct barcode.
     * @param count number of distinct barcodes collected so far
     */
    void onMultiFrameDecodeCount(int count);
}
