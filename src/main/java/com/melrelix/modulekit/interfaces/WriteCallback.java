package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.ModuleException;

/**
 * Result of one write; e is null on success.
 */
public interface WriteCallback {
    void write(boolean success, ModuleException e);
}
