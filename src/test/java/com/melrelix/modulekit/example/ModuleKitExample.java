/*
 * Runs one app session end to end under Robolectric. When connectGatt is called, the device's
 * connection interceptor adds two services and completes the connection. A single scan result is
 * then fed to the manager. The found module is listed, connected, written to twice, read for its
 * connection interval and disconnected, with each step printed.
 */
package com.melrelix.modulekit.example;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static com.melrelix.modulekit.constants.Constants.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.melrelix.modulekit.MTModule;
import com.melrelix.modulekit.MTModuleManager;
import com.melrelix.modulekit.interfaces.OnReadConnectIntervalCallback;
import com.melrelix.modulekit.utils.AdRecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * An app's use of modulekit from scan to write: mvn -B test -Dtest=ModuleKitExample
 * The parts marked "stand-in" play a real module with Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleKitExample {

    @Test
    public void run() {
        // Stand-in: one private service with a writable characteristic, and the connection parameters.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:01");
        shadowOf(device).setName("Sensor");
        BluetoothGattService nordic = new BluetoothGattService(NORDIC_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        nordic.addCharacteristic(new BluetoothGattCharacteristic(NORDIC_WRITE, PROPERTY_WRITE, 0));
        BluetoothGattService gap = new BluetoothGattService(readConnIntervalService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gap.addCharacteristic(new BluetoothGattCharacteristic(readConnIntervalCharact, PROPERTY_READ, 0));
        // These eight bytes are what readSuccess prints, unchanged.
        gap.getCharacteristic(readConnIntervalCharact).setValue(new byte[]{0x18, 0, 0x28, 0, 0, 0, (byte) 0x90, 0x01});
        // Runs inside connectGatt, so discovery finishes within manager.connect and the next print
        // already shows Connected.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(nordic);
            shadowOf(gatt).addDiscoverableService(gap);
            shadowOf(gatt).notifyConnection(device.getAddress());
        });

        MTModuleManager manager = MTModuleManager.getInstance(RuntimeEnvironment.getApplication());
        manager.startScan();
        // Stand-in: the module advertises flags and its local name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device, -58, new byte[]{2, 0x01, 0x06, 7, 0x09, 'S', 'e', 'n', 's', 'o', 'r'});
        // Stopping the scan keeps the modules already found.
        manager.stopScan();
        for (MTModule module : manager.getModules()) {
            System.out.println("found " + module.getName() + " " + module.getMacAddress() + " rssi " + module.getRssi()
                    + " local name " + AdRecordUtils.getRecordText(module.getRecordStore().getRecord(0x09)));
        }

        MTModule module = manager.getModules().get(0);
        manager.connect(module);
        System.out.println("state " + module.getConnectionState());
        // Writes go to the Nordic write UUID stored during discovery. Each callback fires when its
        // result comes back.
        module.writeData("hello".getBytes(), (success, e) -> System.out.println("write hello: " + success));
        module.writeData(new byte[]{0x01, 0x02}, (success, e) -> System.out.println("write 01 02: " + success));
        manager.readConnectInterval(module, new OnReadConnectIntervalCallback() {
            @Override
            public void readSuccess(byte[] rawData) {
                System.out.println("connection interval bytes " + Arrays.toString(rawData));
            }

            @Override
            public void readFailure() {
                System.out.println("connection interval read failed");
            }
        });
        // disconnect sets Disconnected directly, so the print that follows shows it.
        manager.disconnect(module);
        System.out.println("state " + module.getConnectionState());
    }
}
