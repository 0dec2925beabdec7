package com.quasavex.listeners;

/**
 * A device ID listener, registered with CDLicense.generateDeviceID.
 */
public interface CDDeviceIdListener {
}
