/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.melrelix.modulekit.interfaces;

public interface HandshakeCallback {
}
