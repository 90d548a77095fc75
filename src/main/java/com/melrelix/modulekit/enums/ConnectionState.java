/*
 * The three states MTModuleManager sets on modules and reports to listeners.
 */
package com.melrelix.modulekit.enums;

public enum ConnectionState {
    Connecting, Connected, Disconnected
}
