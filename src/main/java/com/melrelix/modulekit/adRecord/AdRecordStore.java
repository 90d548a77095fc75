package com.melrelix.modulekit.adRecord;

import android.util.SparseArray;

/**
 * The AD records of one advertisement, keyed by AD type.
 */
public class AdRecordStore {
    private final SparseArray<AdRecord> records;

    public AdRecordStore(SparseArray<AdRecord> records) {
        this.records = records;
    }

    /**
     * Returns null when the advertisement has no record of that type.
     */
    public AdRecord getRecord(int type) {
        return records.get(type);
    }
}
