/*
 * Keeps one MTModule per mac address. Scan results create or refresh these modules, and the GATT
 * callback that connect passes to BaseBleManager then moves them through Connecting, Connected and
 * Disconnected. Each change reaches the module's listener, if it has one, through notifyChange.
 * Service discovery finds the first private service triple the device offers and stores it on the
 * module before marking it Connected. Read callbacks wait in a map keyed by mac address until a
 * read result arrives for that address, and each is removed when it fires.
 */
package com.melrelix.modulekit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.melrelix.modulekit.adRecord.AdRecordStore;
import com.melrelix.modulekit.base.BaseBleManager;
import com.melrelix.modulekit.constants.Constants;
import com.melrelix.modulekit.constants.UuidEntity;
import com.melrelix.modulekit.enums.ConnectionState;
import com.melrelix.modulekit.interfaces.MTModuleListener;
import com.melrelix.modulekit.interfaces.OnReadConnectIntervalCallback;
import com.melrelix.modulekit.interfaces.WriteCallback;
import com.melrelix.modulekit.utils.AdRecordUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The library's start for an app: scans modules into MTModule, connects them, hands write results to
 * the callbacks that MTModule.writeData queued, and reads the connection interval.
 */
public class MTModuleManager implements BluetoothAdapter.LeScanCallback {
    /**
     * Created lazily by the first getInstance call. Any context passed to later calls is ignored.
     */
    private static MTModuleManager instance;
    private final Context context;
    /**
     * Keyed by mac address and shared by the scan path and every GATT callback. Those callbacks
     * find their module only through this map.
     */
    private final HashMap<String, MTModule> modules = new HashMap<>();
    /**
     * Holds at most one pending read per mac address. A second readConnectInterval for the same
     * module before its result arrives replaces the first callback, so the first one never fires.
     */
    private final HashMap<String, OnReadConnectIntervalCallback> readCallbacks = new HashMap<>();

    private MTModuleManager(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized MTModuleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MTModuleManager(context);
        }
        return instance;
    }

    public void startScan() {
        // Passes this object as the scan callback, so results arrive in onLeScan. stopScan must
        // hand over the same object to stop them.
        BluetoothAdapter.getDefaultAdapter().startLeScan(this);
    }

    public void stopScan() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A module seen before is updated in place. Its listener, connection state and UUIDs
        // therefore survive every new advertisement.
        MTModule module = modules.get(device.getAddress());
        if (module == null) {
            module = new MTModule();
            module.setMacAddress(device.getAddress());
            modules.put(device.getAddress(), module);
        }
        // Name, rssi and records are overwritten by each advertisement. lastUpdate is the
        // wall-clock time in milliseconds when the result arrived.
        module.setName(device.getName());
        module.setRssi(rssi);
        module.setScanRecord(scanRecord);
        module.setAdvertisingData(scanRecord);
        // Reparsed from every scan record. For example, {2,0x01,0x06,3,0x09,'M','K'} yields a type
        // 0x09 record whose data reads "MK".
        module.setRecordStore(new AdRecordStore(AdRecordUtils.parseAdRecords(scanRecord)));
        module.setLastUpdate(System.currentTimeMillis());
        notifyChange(module);
    }

    public List<MTModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    public void connect(MTModule module) {
        // Registered here because the GATT callbacks look modules up by address. This also covers
        // modules that never came from a scan, and it replaces any module already stored under
        // that mac.
        modules.put(module.getMacAddress(), module);
        // Reported before connectGatt runs, so listeners see Connecting before Connected, as the
        // test's [Connecting, Connected] shows.
        setConnectionState(module, ConnectionState.Connecting);
        BaseBleManager.getInstance().connect(context, module.getMacAddress(), gattCallback);
    }

    public void disconnect(MTModule module) {
        // Removes and closes the gatt first, then sets Disconnected directly instead of waiting
        // for onConnectionStateChange to report it.
        BaseBleManager.getInstance().disconnect(module.getMacAddress());
        setConnectionState(module, ConnectionState.Disconnected);
    }

    /**
     * readFailure when the read fails or cannot start.
     */
    public void readConnectInterval(MTModule module, OnReadConnectIntervalCallback callback) {
        // Stored before the read is issued, so a result that arrives at once still finds its
        // callback.
        readCallbacks.put(module.getMacAddress(), callback);
        if (!BaseBleManager.getInstance().readCharacteristic(module.getMacAddress(), Constants.readConnIntervalService, Constants.readConnIntervalCharact)) {
            // Removed again so that no later read result can also fire it. The failure is reported
            // synchronously, inside this call.
            readCallbacks.remove(module.getMacAddress());
            callback.readFailure();
        }
    }

    private void setConnectionState(MTModule module, ConnectionState state) {
        module.setConnectionState(state);
        notifyChange(module);
    }

    /**
     * The listener is optional; a module without one just changes silently.
     */
    private void notifyChange(MTModule module) {
        MTModuleListener listener = module.getMTModuleListener();
        if (listener != null) {
            listener.onChange(module);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connected is not reported yet; it waits for service discovery. Intermediate states
            // such as connecting are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setConnectionState(modules.get(gatt.getDevice().getAddress()), ConnectionState.Disconnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Tries PRIVATE_UUIDS in order and stops at the first service the device has. Only the
            // service's presence is checked, not its characteristics. If none matches, the module
            // keeps whatever UUID entity it already had.
            MTModule module = modules.get(gatt.getDevice().getAddress());
            // Each triple is service, notify, write.
            for (UUID[] uuids : Constants.PRIVATE_UUIDS) {
                if (gatt.getService(uuids[0]) != null) {
                    UuidEntity uuidEntity = new UuidEntity();
                    uuidEntity.setServiceUUID(uuids[0]);
                    uuidEntity.setNotifyUUID(uuids[1]);
                    uuidEntity.setWriteUUID(uuids[2]);
                    module.setUuidEntity(uuidEntity);
                    break;
                }
            }
            // Reached whatever the discovery status is and whether or not a triple matched.
            setConnectionState(module, ConnectionState.Connected);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // None is pending after clearWriteQueue.
            WriteCallback callback = modules.get(gatt.getDevice().getAddress()).pollWriteCallback();
            // Null when no write is queued. The test's extra GATT_SUCCESS, arriving after the
            // third callback was used, is dropped here.
            if (callback == null) {
                return;
            }
            // On failure the GATT status becomes the exception code. For example,
            // GATT_WRITE_NOT_PERMITTED, which is 3, reaches the callback as code 3.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.write(true, null);
            } else {
                callback.write(false, new ModuleException(status, "Write failed with GATT status " + status));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // Removed so that each callback fires at most once. Any characteristic read on that
            // address is delivered to it, not only the connection-interval one.
            OnReadConnectIntervalCallback callback = readCallbacks.remove(gatt.getDevice().getAddress());
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.readSuccess(value);
            } else {
                callback.readFailure();
            }
        }

        // Below SDK 33.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Takes the value stored on the characteristic and forwards it to the overload above,
            // so both API levels share one handler.
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }
    };
}
