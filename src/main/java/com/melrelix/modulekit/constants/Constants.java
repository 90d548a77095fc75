/*
 * Shared Bluetooth LE identifiers and display labels: the notify/indicate descriptor, three
 * service/notify/write UUID triples, standard Device Information characteristics and matching text
 * labels. Each triple array is ordered service, notify, write, and PRIVATE_UUIDS groups them as
 * TI, Nordic, TR, which is not the declaration order. Any code that picks by index depends on both
 * orders staying fixed.
 */
package com.melrelix.modulekit.constants;

import java.util.UUID;

@SuppressWarnings("unused")
public class Constants {

    /** Notify or Indicate cccd.*/
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");



    /** Nordic uuids.*/
    public static final UUID NORDIC_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Write and notify share the service's 128-bit base and differ only in the first field (…0002
     * write, …0003 notify).
     */
    public static final UUID NORDIC_WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID NORDIC_NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * Array order is service, notify, write, so index 1 is notify and index 2 is write, not the
     * declaration order above.
     */
    public static final UUID[] NORDIC_UUIDS = new UUID[]{NORDIC_SERVICE, NORDIC_NOTIFY, NORDIC_WRITE};



    /** ti uuids.*/
    public static final UUID TI_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Short 16-bit values on the standard Bluetooth base; here notify is the lower number (fff1)
     * and write the higher (fff2), the reverse of the TR triple.
     */
    public static final UUID TI_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID TI_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID[] TI_UUIDS = new UUID[]{TI_SERVICE_UUID, TI_NOTIFY, TI_WRITE};



    /** TR uuids.*/
    public static final UUID TR_SERVICE = UUID.fromString("6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * The TR triple numbers write FFF1 and notify FFF2 under FFF0.
     */
    public static final UUID TR_WRITE = UUID.fromString("6E40FFF1-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TR_NOTIFY = UUID.fromString("6E40FFF2-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID[] TR_UUIDS = new UUID[]{TR_SERVICE, TR_NOTIFY, TR_WRITE};


    /**private uuids.*/
    public static final UUID[][] PRIVATE_UUIDS = new UUID[][]{TI_UUIDS, NORDIC_UUIDS, TR_UUIDS};


    /** the manufacturer of the device.*/
    public static final String MINEWTECH = "Sample Devices";



    /** Standard ble deivce information service*/
    public static final UUID SYSINFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * Each characteristic is a 16-bit value on the standard Bluetooth base UUID, read from the
     * Device Information service above.
     */
    public static final UUID MANUFACTURER_CHARACTER_UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODLENUMBER_CHARACTER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIALNUMBER_CHARACTER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_CHARACTER_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_CHARACTER_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_CHARACTER_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_SUPPORTDIS_CHARACTER_UUID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");


    /**
     * the name of the description when you want to get the device description together with other description works.
     */
    public static final String MANUFACTURER = "Manufacturer";
    /**
     * Plain label strings, not UUIDs; each matches one Device Information characteristic above by
     * name.
     */
    public static final String MODLENUMBER = "Model";
    public static final String SERIALNUMBER = "Mac Address";
    public static final String HARDWARE_VERSION = "Hardware Version";
    public static final String FIRMWARE_VERSION = "Firmware Version";
    public static final String SOFTWARE_VERSION = "Software Version";
    /**
     * The standard Generic Access service and its Peripheral Preferred Connection Parameters
     * characteristic, whose value holds the preferred connection interval range, latency and
     * supervision timeout.
     */
    public static final UUID readConnIntervalService = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID readConnIntervalCharact = UUID.fromString("00002a04-0000-1000-8000-00805f9b34fb");

}
