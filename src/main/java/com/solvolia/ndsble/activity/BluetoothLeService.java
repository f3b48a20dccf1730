package com.solvolia.ndsble.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.controller.DATAManager;
import com.solvolia.ndsble.model.Firmware;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/*
 * Talks to the NDS hub over Bluetooth LE: one service with one characteristic that the app writes
 * and that notifies the app (its CCC descriptor is enabled before access).
 *   service        0000ffe0-0000-1000-8000-00805f9b34fb
 *   characteristic 0000ffe1-0000-1000-8000-00805f9b34fb
 * App to hub:
 *   "APP+PWD=" password (UTF-8)          access, answered by "MST+PWD=OK" or "MST+PWD=KO"
 *   "APP+GET=" NET | DAT | IMP | STO     read the network, data (alarms too), settings, history:
 *                                        answered by their frames, then "MST+END=" and the same word
 *   "APP+IMP=" type, 4 values            settings write, answered by the new settings frame
 *   "APP+RDN=" 02 | 00                   real-time data on | off
 *   "APP+INV=" 01 | 00                   inverter on | off, answered by the inverter's data frame 60
 *   "APP+OFF="                           network (battery) off: the hub goes down
 *   "APP+RST="                           clears the hub password: the next access sets it
 *   55, address, sub-address, type, ...  CI-BUS control (CiBusTranslator), answered by data frames
 *   "APP+FWU=" address, sub-address, kind (01 firmware | 02 graphics), size (4 bytes),
 *              packet size (2 bytes), first record (8 bytes)
 *                                        firmware transfer start, answered by "MST+FWU=" 00 0000
 *   "APP+FWD=" packet number (2 bytes), the packet
 *                                        one packet, sent when the hub asks for it
 *   "APP+FWE="                           transfer end, answered by "MST+FWU=" 01 or FF
 * Hub to app:
 *   "MST+NET" 00 ... (19 bytes)          network frame -> storeNet
 *   55, address, sub-address, type, 4 values (8 bytes)
 *                                        data frame (b.. settings, f0-f2 alarms) -> storeDat
 *                                        streamed while real time is on (LIVE_DATA)
 *   "MST+IMP=" type, 4 values (13 bytes) settings frame -> storeImp
 *   "MST+STO" 00, address, sub-address, record, iad, 50, stid ... (35 bytes)
 *                                        history frame -> storeHistoricalData
 *   "MST+PWD=" OK | KO, "MST+END=" NET | DAT | IMP | STO
 *   "MST+FWU=" 00, packet number (2 bytes)
 *                                        ready for that packet; at the packet count: all received
 *   "MST+FWU=" 01 | FF                   the device took the file (its network frame shows the new
 *                                        version) | the transfer failed
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final byte DATA_HEADER = 0x55;

    private static final String PREFIX = "com.solvolia.ndsble.";
    private static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";
    private static final String EXTRA_BYTES = PREFIX + "EXTRA_BYTES";
    private static final int MTU = 64;
    private static final int MAX_CONNECTIONS = 3;
    private static final long ACCESS_TIMEOUT = 15000;
    private static final long NET_PERIOD = 30000;

    public boolean live = false;
    public boolean wait = false;
    public boolean isLogging = false;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private DATAManager dataManager;
    private String mPassword;
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    private int mConnectionCounter = 0;
    private boolean demoMode = false;
    private boolean mWriting = false;
    private boolean mFrameReceived = false;
    private int mMtu = MTU;
    private Firmware mFirmware;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = new DATAManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    //  ===========================================================================
    //  GATT: connect, enable notifications, then access with the password

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectionState = newState;
                    broadcast("ACTION_GATT_CONNECTED");
                    gatt.requestMtu(MTU);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close();
                    broadcast("ACTION_GATT_DISCONNECTED");
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(() -> {
                mMtu = mtu;
                gatt.discoverServices();
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service == null) {
                    broadcast("ACCESS_MESSAGE", R.string.deviceNotFound);
                    gatt.disconnect();
                    return;
                }
                mCharacteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
                gatt.setCharacteristicNotification(mCharacteristic, true);
                BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CCC_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                broadcast("ACCESS_MESSAGE", R.string.device_access);
                write(frame("APP+PWD=" + mPassword));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                mWriting = false;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] frame = characteristic.getValue().clone();
            mHandler.post(() -> onFrame(frame));
        }
    };

    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (mBluetoothGatt != null) {
            if (mConnectionState != BluetoothProfile.STATE_DISCONNECTED
                    && address.equals(mBluetoothGatt.getDevice().getAddress())) {
                return true;
            }
            // Another hub: its connection is given up
            close();
        }
        if (mConnectionCounter >= MAX_CONNECTIONS) {
            broadcast("ACCESS_MESSAGE", R.string.deviceNotFound);
            return false;
        }
        mConnectionCounter++;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address)
                .connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        mHandler.postDelayed(mAccessTimeout, ACCESS_TIMEOUT);
        return true;
    }

    public void disconnect() throws IOException {
        if (mBluetoothGatt == null) {
            return;
        }
        if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            mBluetoothGatt.disconnect();
        } else {
            close();
            broadcast("ACTION_GATT_DISCONNECTED");
        }
    }

    private void close() {
        live = false;
        wait = false;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        stopNetTimer();
        mHandler.removeCallbacks(mAccessTimeout);
        mWriteQueue.clear();
        mWriting = false;
        mCharacteristic = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void resetConnectionCounter() {
        mConnectionCounter = 0;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void clearPassword() {
        mPassword = null;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public boolean getDemoMode() {
        return demoMode;
    }

    //  ===========================================================================
    //  Reading: network, data, settings, history, then live

    private final Runnable mAccessTimeout = () -> broadcast("PERIPHERAL_TIMEOUT");

    // Keeps the network fresh: devices not seen since the last round are dropped by checkDevices
    private final Runnable mNetTimer = new Runnable() {
        @Override
        public void run() {
            if (!mFrameReceived) {
                broadcast("PERIPHERAL_TIMEOUT");
                return;
            }
            mFrameReceived = false;
            dataManager.checkDevices();
            requestNetwork();
            mHandler.postDelayed(this, NET_PERIOD);
        }
    };

    public void stopNetTimer() {
        mHandler.removeCallbacks(mNetTimer);
    }

    // The one dispatcher of the hub's frames
    private void onFrame(byte[] frame) {
        mFrameReceived = true;
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(String.format("%02X ", b));
        }
        Intent intent = new Intent(PREFIX + "ACTION_DATA_AVAILABLE");
        intent.putExtra(EXTRA_DATA, text.toString().trim());
        intent.putExtra(EXTRA_BYTES, frame);
        send(intent);

        String head = new String(frame, 0, Math.min(frame.length, 8), StandardCharsets.US_ASCII);
        if (frame[0] == DATA_HEADER) {
            dataManager.storeDat(frame);
        } else if (head.startsWith("MST+NET")) {
            dataManager.storeNet(frame);
        } else if (head.equals("MST+IMP=")) {
            dataManager.storeImp(frame);
        } else if (head.startsWith("MST+STO")) {
            dataManager.storeHistoricalData(frame);
        } else if (head.equals("MST+PWD=")) {
            onAccess(new String(frame, 8, 2, StandardCharsets.US_ASCII).equals("OK"));
            return;
        } else if (head.equals("MST+END=")) {
            onEnd(new String(frame, 8, 3, StandardCharsets.US_ASCII));
            return;
        } else if (head.equals("MST+FWU=")) {
            onFirmwareAck(frame);
            return;
        }
        if (live) {
            broadcast("NET_UPDATE");
            if (frame[0] == DATA_HEADER) {
                broadcast("LIVE_DATA");
            }
        }
    }

    private void onAccess(boolean granted) {
        mHandler.removeCallbacks(mAccessTimeout);
        if (!granted) {
            broadcast("ACCESS_MESSAGE", R.string.accessDenied);
            mBluetoothGatt.disconnect();
            return;
        }
        mConnectionCounter = 0;
        broadcast("ACCESS_MESSAGE", R.string.networkUpdate);
        dataManager.clearOldRecords();
        wait = true;
        read("NET", R.string.networkUpdate);
    }

    private void read(String what, int message) {
        broadcast("MESSAGE_AVAILABLE", message);
        write(frame("APP+GET=" + what));
    }

    private void onEnd(String what) {
        if (!wait) {
            return;
        }
        switch (what) {
            case "NET":
                if (dataManager.checkBootloader()) {
                    wait = false;
                    broadcast("MESSAGE_AVAILABLE", R.string.firmwareNotFound);
                } else {
                    read("DAT", R.string.reading_data);
                }
                break;
            case "DAT":
                read("IMP", R.string.reading_settings);
                break;
            case "IMP":
                read("STO", R.string.reading_history);
                break;
            default:
                wait = false;
                broadcast("MESSAGE_AVAILABLE", R.string.networkedDevices);
                int stid = dataManager.checkEmergencyDevice();
                if (stid != -1) {
                    broadcast("UPDATE_REQUIRED", stid);
                }
                live = true;
                broadcast("LIVE_DATA");
                startlogRealTime();
                mHandler.postDelayed(mNetTimer, NET_PERIOD);
                break;
        }
    }

    //  ===========================================================================
    //  Requests and settings: one write path, one frame at a time

    public void requestNetwork() {
        write(frame("APP+GET=NET"));
    }

    public void requestData() {
        write(frame("APP+GET=DAT"));
    }

    public void requestSettings() {
        write(frame("APP+GET=IMP"));
    }

    public void startlogRealTime() {
        write(frame("APP+RDN=", (byte) 2));
    }

    public void stopRealTime() {
        write(frame("APP+RDN=", (byte) 0));
    }

    public void startLog() {
        isLogging = true;
    }

    public void stopLog() {
        isLogging = false;
    }

    public void setInverterStatus(boolean enabled) {
        write(frame("APP+INV=", (byte) (enabled ? 1 : 0)));
    }

    public void setNetworkOff() {
        write(frame("APP+OFF="));
    }

    public void resetPassword() {
        write(frame("APP+RST="));
    }

    public void sendSettings(byte[] frame) {
        write(frame);
    }

    public void writeCharacteristic(byte[] bytes) {
        write(bytes);
    }

    public void writeCharacteristic(byte[] bytes, int delayMs) {
        mHandler.postDelayed(() -> write(bytes), delayMs);
    }

    private void write(byte[] frame) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Screens' timers write from their own threads: the queue is kept on the main thread
            mHandler.post(() -> write(frame));
            return;
        }
        if (demoMode || mCharacteristic == null) {
            return;
        }
        mWriteQueue.add(frame);
        writeNext();
    }

    private void writeNext() {
        if (mWriting || mWriteQueue.isEmpty() || mCharacteristic == null) {
            return;
        }
        mCharacteristic.setValue(mWriteQueue.poll());
        mWriting = mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    //  ===========================================================================
    //  Firmware transfer: the start, the packets one at a time as the hub asks for them, the end

    public int getMtu() {
        return mMtu;
    }

    // Progress (percent) in FIRMWARE_PROGRESS, the outcome (1 done, 0 failed) in FIRMWARE_RESULT
    public void sendFirmware(Firmware firmware, int address, int sub) {
        mFirmware = firmware;
        int size = 0;
        for (byte[] packet : firmware.packets) {
            size += packet.length;
        }
        byte[] values = Arrays.copyOf(new byte[]{(byte) address, (byte) sub, (byte) (firmware.isGraphicFile ? 2 : 1),
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (firmware.packetSize >> 8), (byte) firmware.packetSize}, 17);
        System.arraycopy(firmware.firstRecord, 0, values, 9, 8);
        write(frame("APP+FWU=", values));
    }

    private void onFirmwareAck(byte[] frame) {
        if (mFirmware == null) {
            return;
        }
        if (frame[8] == 0) {
            int n = (frame[9] & 0xff) << 8 | frame[10] & 0xff;
            int count = mFirmware.packets.size();
            broadcast("FIRMWARE_PROGRESS", 100 * n / count);
            if (n < count) {
                byte[] packet = mFirmware.packets.get(n);
                byte[] values = Arrays.copyOf(new byte[]{(byte) (n >> 8), (byte) n}, 2 + packet.length);
                System.arraycopy(packet, 0, values, 2, packet.length);
                write(frame("APP+FWD=", values));
            } else {
                write(frame("APP+FWE="));
            }
            return;
        }
        mFirmware = null;
        broadcast("FIRMWARE_RESULT", frame[8] == 1 ? 1 : 0);
        if (frame[8] == 1) {
            // The network again, for the new version: a device that was in bootloader brings the rest
            if (live) {
                requestNetwork();
            } else {
                wait = true;
                read("NET", R.string.networkUpdate);
            }
        }
    }

    private static byte[] frame(String head, byte... values) {
        byte[] text = head.getBytes(StandardCharsets.UTF_8);
        byte[] frame = Arrays.copyOf(text, text.length + values.length);
        System.arraycopy(values, 0, frame, text.length, values.length);
        return frame;
    }

    //  ===========================================================================

    private void broadcast(String action) {
        send(new Intent(PREFIX + action));
    }

    private void broadcast(String action, int value) {
        Intent intent = new Intent(PREFIX + action);
        intent.putExtra(EXTRA_DATA, value);
        send(intent);
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
