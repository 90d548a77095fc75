/*
 * Splits a Bluetooth LE scan record into its length/type/data structures, keyed by type, and
 * renders a record's bytes as text.
 */
package com.melrelix.modulekit.utils;

import android.util.SparseArray;

import com.melrelix.modulekit.adRecord.AdRecord;

import java.util.Arrays;

public class AdRecordUtils {

    public static String getRecordText(AdRecord record){
        // A null record yields an empty string; otherwise the bytes are decoded with the platform
        // default charset.
        return record == null ?"": new String(record.getData());
    }

    public static SparseArray<AdRecord> parseAdRecords(byte[] scanRecord) {
        SparseArray<AdRecord> adRecords = new SparseArray<>();

        int start = 0;
        while (start < scanRecord.length) {
            // Each structure starts with a length byte that counts the type byte plus the data;
            // e.g. 02 01 06 gives type 1 and data [06], after which start moves on to 3.
            byte adLength = scanRecord[start++];
            // Check if we have reached the end of the data
            if (adLength == 0)
                break;

            // The mask reads the length as unsigned, so byte 0x9A becomes 154 instead of -102.
            int length = adLength & 0xFF;
            // A structure that runs past the buffer ends parsing, so truncated input returns what
            // was parsed so far instead of throwing.
            if (length > scanRecord.length - start)
                break;

            int adFlag = scanRecord[start] & 0xFF;
            if (adFlag == 0)
                break;

            byte[] adData = Arrays.copyOfRange(scanRecord, start + 1, start + length);

            // A repeated type overwrites the earlier entry, so the last one wins; a null
            // scanRecord throws NullPointerException at the loop check.
            adRecords.put(adFlag, new AdRecord(adLength, adFlag, adData));
            start += length;

        }
        return adRecords;
    }

}
