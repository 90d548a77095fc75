/*
 * Checks parseAdRecords on raw advertisement bytes. Each structure starts with a length byte that
 * covers its type and data, and records are keyed by type. Parsing stops at a zero length or at a
 * structure running past the end.
 */
package com.melrelix.modulekit.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.melrelix.modulekit.adRecord.AdRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRecordUtilsTest {

    @Test
    public void parsesStructuresByTypeUntilATruncatedOne() {
        SparseArray<AdRecord> records = AdRecordUtils.parseAdRecords(
                new byte[]{2, 0x01, 0x06, 3, 0x09, 'A', 'B', 3, (byte) 0xFF, 1, 2, 5, 0x16, 1});
        assertEquals(3, records.size());
        assertArrayEquals(new byte[]{0x06}, records.get(0x01).getData());
        assertEquals("AB", AdRecordUtils.getRecordText(records.get(0x09)));
        assertArrayEquals(new byte[]{1, 2}, records.get(0xFF).getData());
    }

    @Test
    public void repeatedTypeReplacesAndZeroLengthEnds() {
        SparseArray<AdRecord> records = AdRecordUtils.parseAdRecords(
                new byte[]{3, 0x09, 'A', 'B', 3, 0x09, 'C', 'D', 0, 2, 0x01, 0x06});
        assertEquals(1, records.size());
        assertEquals("CD", AdRecordUtils.getRecordText(records.get(0x09)));
        // No type 0x01 record exists, and getRecordText returns an empty string for it.
        assertEquals("", AdRecordUtils.getRecordText(records.get(0x01)));
    }
}
