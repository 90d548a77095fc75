package com.melrelix.modulekit.interfaces;

import com.melrelix.modulekit.MTModule;

/**
 * Called after each change that MTModuleManager makes to a module.
 */
public interface MTModuleListener {
    void onChange(MTModule module);
}
