/*
 * Single-method callback that hands its implementer a page number to open.
 */
package com.quasavex.cortex_scan.listener;

public interface OnPageSwitchListener {
    public void onPageSwitch(int page_no);
}
