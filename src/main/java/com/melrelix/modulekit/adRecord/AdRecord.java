package com.melrelix.modulekit.adRecord;

/**
 * One AD structure of an advertisement: its length byte, its AD type and its data bytes.
 */
public class AdRecord {
    private final int length;
    private final int type;
    private final byte[] data;

    public AdRecord(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
