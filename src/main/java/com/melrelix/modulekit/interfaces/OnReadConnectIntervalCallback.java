/*
 * Callback for a connection-interval read: raw bytes on success, or a no-argument failure.
 */
package com.melrelix.modulekit.interfaces;

public interface OnReadConnectIntervalCallback {
    void readSuccess(byte[] rawData);
    void readFailure();

}
