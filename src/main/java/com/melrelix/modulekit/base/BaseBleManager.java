/*
 * Maps each mac address to the BluetoothGatt that connectGatt returned. Writes and reads are
 * routed through that gatt by looking up the service and then the characteristic. A missing gatt,
 * service or characteristic makes a write do nothing and a read return false. disconnect drops the
 * entry, so later calls for that mac find nothing until connect runs again.
 */
package com.melrelix.modulekit.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * The library's GATT layer: one BluetoothGatt per mac address. Results come back through the
 * callback handed to connect.
 */
public class BaseBleManager {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BaseBleManager instance = new BaseBleManager();
    private final HashMap<String, BluetoothGatt> gatts = new HashMap<>();

    public static BaseBleManager getInstance() {
        return instance;
    }

    public void connect(Context context, String macAddress, BluetoothGattCallback callback) {
        // autoConnect is false, so Android makes a single direct connection attempt. The returned
        // gatt is stored even before the link is up.
        gatts.put(macAddress, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress).connectGatt(context, false, callback));
    }

    public void disconnect(String macAddress) {
        BluetoothGatt gatt = gatts.remove(macAddress);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public void writeCharacteristic(String macAddress, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(macAddress, serviceUUID, characteristicUUID);
        if (characteristic != null) {
            // The value is set on the characteristic first, because this form of
            // writeCharacteristic sends the stored value. Whether the write was accepted is not
            // returned.
            characteristic.setValue(data);
            gatts.get(macAddress).writeCharacteristic(characteristic);
        }
    }

    /**
     * Returns false when the read could not start: no gatt for that mac, or no such characteristic.
     */
    public boolean readCharacteristic(String macAddress, UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(macAddress, serviceUUID, characteristicUUID);
        return characteristic != null && gatts.get(macAddress).readCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic getCharacteristic(String macAddress, UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGatt gatt = gatts.get(macAddress);
        // Each step yields null when the previous one found nothing, so getCharacteristic never
        // throws for an unknown mac or service.
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }
}
