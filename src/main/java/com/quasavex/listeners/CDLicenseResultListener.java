package com.quasavex.listeners;

import com.quasavex.CDLicenseResult;

/**
 * A CD License Result listener.
 */
public interface CDLicenseResultListener {

    /**
     * Called when activation is completed.
     */
    void onActivationResult(CDLicenseResult result);
}
