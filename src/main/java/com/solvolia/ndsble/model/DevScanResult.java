/*
 * Pairs a scanned Bluetooth device with its signal strength, copying the device's name and address
 * once, when the object is built.
 */
package com.solvolia.ndsble.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class DevScanResult {

    public BluetoothDevice device;
    public String name;
    public String address;
    public Integer rssi;

    @SuppressLint("MissingPermission")
    public DevScanResult(BluetoothDevice device, Integer rssi) {
        this.device = device;
        // getName can return null for a device that reports no name, so name may be null.
        this.name = device.getName();
        this.address = device.getAddress();
        this.rssi = rssi;
    }
}
