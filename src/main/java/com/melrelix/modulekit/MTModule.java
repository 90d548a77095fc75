/*
 * Holds what is known about one module: scan fields (name, RSSI, scan record, ad records), its
 * address, connection state and GATT UUIDs. It also queues write callbacks for data sent through
 * the shared BaseBleManager. writeData adds its callback to a first-in-first-out queue and then
 * hands the bytes to the manager. Callers with package or subclass access take callbacks back out
 * with pollWriteCallback in the same order, so each write result pairs with the oldest pending
 * write. Handshake callbacks are taken out the same way through pollHandshakeCallback.
 */
package com.melrelix.modulekit;

import android.support.annotation.Nullable;

import com.melrelix.modulekit.adRecord.AdRecordStore;
import com.melrelix.modulekit.base.BaseBleManager;
import com.melrelix.modulekit.constants.UuidEntity;
import com.melrelix.modulekit.enums.ConnectionState;
import com.melrelix.modulekit.enums.ServiceEnum;
import com.melrelix.modulekit.interfaces.HandshakeCallback;
import com.melrelix.modulekit.interfaces.MTModuleListener;
import com.melrelix.modulekit.interfaces.WriteCallback;
import com.melrelix.modulekit.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class MTModule {
    private MTModuleListener listener;
    private String name;
    private int rssi;
    @Deprecated
    private byte[] advertisingData;
    private byte[] scanRecord;
    private String manufacturerData;
    private AdRecordStore recordStore;

    private String macAddress;
    private long lastUpdate;
    /**
     * Pending write callbacks, oldest first. The pairing only holds if results are polled in the
     * order the writes were issued.
     */
    private final LinkedList<WriteCallback> writeCallbacks = new LinkedList<>();

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    private ConnectionState connectionState;
    private final LinkedList<HandshakeCallback> handshakeCallbacks = new LinkedList<>();
    /**
     * Returned by getSystemInfos as this same map, so callers fill or read it in place.
     */
    private final HashMap<String, String> systemInfos = new HashMap<>();
    private String transportMode;
    /**
     * Starts as ServiceEnum.Once until setServiceEnum changes it.
     */
    private ServiceEnum serviceEnum = ServiceEnum.Once;
    private boolean select = false;
    private UuidEntity uuidEntity;

    /**
     * Removes and returns the oldest pending write callback, or null when the queue is empty.
     */
    protected WriteCallback pollWriteCallback() {
        return writeCallbacks.poll();
    }

    /**
     * Send a <b>byte[]</b> data to MTModule
     *
     * @param data     <b>byte[]</b> data to send
     * @param callback The callback that reports the result of the write.
     */
    public void writeData(byte[] data, WriteCallback callback) {
        // Both the service and write UUIDs are needed to address the characteristic. If any of
        // them is missing, nothing is queued or sent.
        if (uuidEntity != null && uuidEntity.getServiceUUID() != null && uuidEntity.getWriteUUID() != null) {
            // The callback is queued before the write is handed to the manager, so it is already
            // waiting when the result comes back. With two writes A then B, the first poll returns
            // A's callback.
            writeCallbacks.add(callback);
            LogUtils.log("minew_module_data", "writeData queue size: " + writeCallbacks.size());
            BaseBleManager.getInstance().writeCharacteristic(macAddress, uuidEntity.getServiceUUID(), uuidEntity.getWriteUUID(), data);
        } else {
            // The failure is reported at once on the caller's thread, and the queue is left
            // unchanged.
            callback.write(false, new ModuleException(60451, "The device does not have Write UUID"));
        }
    }



    /**
     * Removes and returns the oldest pending handshake callback, or null when none is queued.
     */
    protected HandshakeCallback pollHandshakeCallback() {
        return handshakeCallbacks.poll();
    }

    /**
     * Get a listener to listen for changes in MTModule parameters
     *
     * @return The MTModuleListener of this MTModule
     */
    public MTModuleListener getMTModuleListener() {
        return listener;
    }

    /**
     * Set a listener to listen for changes in MTModule parameters
     *
     * @param listener The MTModuleListener of this MTModule
     */
    public void setMTModuleListener(MTModuleListener listener) {
        this.listener = listener;
    }

    /**
     * Get the name of the MTModule
     *
     * @return The name of the MTModule
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the RSSI of the last MTModule broadcast
     *
     * @return The RSSI of the last MTModule broadcast
     */
    public int getRssi() {
        return rssi;
    }

    protected void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Get the advertising data of the MTModule
     *
     * @return The advertising data of the MTModule
     */
    @Deprecated
    public byte[] getAdvertisingData() {
        return advertisingData;
    }

    @Deprecated
    protected void setAdvertisingData(byte[] advertisingData) {
        this.advertisingData = advertisingData;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    /**
     * Null until setManufacturerData has been called.
     */
    @Nullable
    public String getManufacturerData() {
        return manufacturerData;
    }

    public void setManufacturerData(String data) {
        this.manufacturerData = data;
    }

    public AdRecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * Package-private, so only classes in this package can attach parsed advertisement records.
     */
    void setRecordStore(AdRecordStore recordStore) {
        this.recordStore = recordStore;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    protected void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    protected void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public ServiceEnum getServiceEnum() {
        return serviceEnum;
    }

    public void setServiceEnum(ServiceEnum serviceEnum) {
        this.serviceEnum = serviceEnum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }



    public  UuidEntity getUuidEntity() {
        return uuidEntity;
    }

    public void setUuidEntity(UuidEntity uuidEntity) {
        this.uuidEntity = uuidEntity;
    }

    public HashMap<String, String> getSystemInfos() {
        return systemInfos;
    }

    /**
     * Drops every pending write callback. Results that arrive afterwards find an empty queue or
     * newer callbacks when polled.
     */
    public void clearWriteQueue(){
        writeCallbacks.clear();
    }

    /**
     * Exposes the live queue, not a copy, to classes in this package.
     */
    LinkedList<WriteCallback> getWriteCallbacks(){
        return writeCallbacks;
    }
}
