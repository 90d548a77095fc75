package com.melrelix.modulekit;

/**
 * A failed module operation, with its code: 60451 when the module has no write UUID, else the GATT
 * status.
 */
public class ModuleException extends Exception {
    private final int code;

    public ModuleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
