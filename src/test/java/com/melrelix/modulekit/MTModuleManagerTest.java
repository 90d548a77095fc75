/*
 * Drives MTModuleManager against Robolectric's Bluetooth shadows. A scan result fills a module,
 * and connect, write, read and disconnect each run through the shadow gatt. The assertions follow
 * the calls directly, so these flows complete within the calls themselves. Each test uses its own
 * mac address, because the manager is a singleton whose module map carries over between tests.
 * Listeners and callbacks append to results, and the order of that list is what gets checked.
 */
package com.melrelix.modulekit;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static com.melrelix.modulekit.constants.Constants.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.melrelix.modulekit.enums.ConnectionState;
import com.melrelix.modulekit.interfaces.OnReadConnectIntervalCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MTModuleManagerTest {
    /**
     * The same singleton for every test method, so modules and gatts from earlier tests stay
     * registered.
     */
    private final MTModuleManager manager = MTModuleManager.getInstance(RuntimeEnvironment.getApplication());
    private final List<String> results = new ArrayList<>();
    private BluetoothGatt gatt;

    /** The device at mac offers one service of one characteristic and accepts the connection. */
    private MTModule connect(String mac, UUID serviceUUID, UUID characteristicUUID, int properties, byte[] value) {
        BluetoothGattService service = new BluetoothGattService(serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(characteristicUUID, properties, 0));
        service.getCharacteristic(characteristicUUID).setValue(value);
        MTModule module = new MTModule();
        module.setMacAddress(mac);
        module.setMTModuleListener(changed -> results.add(changed.getConnectionState().name()));
        manager.connect(module);
        // Index 0 is the gatt that manager.connect just created. Each mac is connected only once.
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        return module;
    }

    @Test
    public void advertisementFillsNewModule() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        shadowOf(device).setName("Module");
        manager.startScan();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device, -60, new byte[]{2, 0x01, 0x06, 3, 0x09, 'M', 'K'});
        MTModule module = manager.getModules().stream().filter(m -> m.getMacAddress().equals(device.getAddress())).findFirst().get();
        assertEquals("Module", module.getName());
        assertEquals(-60, module.getRssi());
        assertEquals("MK", new String(module.getRecordStore().getRecord(0x09).getData()));
    }

    @Test
    public void connectPicksPrivateServiceTriple() {
        // The device offers only the Nordic service and its write characteristic. The notify UUID
        // still comes from the constant triple, because discovery checks only for the service.
        MTModule module = connect("00:11:22:33:44:02", NORDIC_SERVICE, NORDIC_WRITE, PROPERTY_WRITE, null);
        assertEquals(NORDIC_SERVICE, module.getUuidEntity().getServiceUUID());
        assertEquals(NORDIC_NOTIFY, module.getUuidEntity().getNotifyUUID());
        assertEquals(NORDIC_WRITE, module.getUuidEntity().getWriteUUID());
        assertEquals("[Connecting, Connected]", results.toString());
    }

    @Test
    public void writeResultsReachCallbacksInOrder() {
        MTModule module = connect("00:11:22:33:44:03", TI_SERVICE_UUID, TI_WRITE, PROPERTY_WRITE, null);
        module.writeData(new byte[]{1}, (success, e) -> results.add("first " + success));
        module.writeData(new byte[]{2}, (success, e) -> results.add("second " + success));
        // Both writes reached the gatt, and the second, {2}, was the last one sent.
        assertArrayEquals(new byte[]{2}, shadowOf(gatt).getLatestWrittenBytes());

        // The device fails the next write; then a result comes with no callback pending.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        // This write fails at the shadow, so its callback stays queued and nothing new is recorded
        // as written.
        module.writeData(new byte[]{3}, (success, e) -> results.add("third " + success + " " + e.getCode()));
        BluetoothGattCharacteristic characteristic = gatt.getService(TI_SERVICE_UUID).getCharacteristic(TI_WRITE);
        // The queued third callback receives this status. GATT_WRITE_NOT_PERMITTED is 3, giving
        // "third false 3".
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        // No callback is left, so this result adds nothing to results.
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);

        // With no UUID entity, the next write fails at once with code 60451 and is never sent, as
        // the final byte check confirms.
        module.setUuidEntity(null);
        module.writeData(new byte[]{4}, (success, e) -> results.add("fourth " + success + " " + e.getCode()));
        assertEquals("[Connecting, Connected, first true, second true, third false 3, fourth false 60451]", results.toString());
        assertArrayEquals(new byte[]{2}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void readConnectIntervalReturnsBytesOrFailure() {
        // The four bytes set here come back unchanged through readSuccess.
        MTModule module = connect("00:11:22:33:44:04", readConnIntervalService, readConnIntervalCharact, PROPERTY_READ, new byte[]{6, 0, 12, 0});
        // This module lacks the connection-interval service, so the read cannot start and
        // readFailure fires during the call.
        MTModule without = connect("00:11:22:33:44:05", TI_SERVICE_UUID, TI_WRITE, PROPERTY_WRITE, null);
        // Clears the connection-state entries so that only the two read results are compared.
        results.clear();
        OnReadConnectIntervalCallback callback = new OnReadConnectIntervalCallback() {
            @Override
            public void readSuccess(byte[] rawData) {
                results.add(Arrays.toString(rawData));
            }

            @Override
            public void readFailure() {
                results.add("failure");
            }
        };
        manager.readConnectInterval(module, callback);
        manager.readConnectInterval(without, callback);
        assertEquals("[[6, 0, 12, 0], failure]", results.toString());
    }

    @Test
    public void disconnectGivesDisconnected() {
        MTModule module = connect("00:11:22:33:44:06", TR_SERVICE, TR_WRITE, PROPERTY_WRITE, null);
        manager.disconnect(module);
        // disconnect sets the state itself, with no callback from the device needed.
        assertEquals(ConnectionState.Disconnected, module.getConnectionState());
    }
}
