// Stand-in for the NDS Bluetooth hub and its N-BUS network, played through Robolectric's Bluetooth
// shadows: found by a scan, it accepts the GATT connection, checks the password and answers the
// frames of BluetoothLeService's protocol (described at the top of that class) from its own state:
// a lithium battery 85 where the hub sits, SunControl 81, display 82, DC-DC 83, inverter 87 and a
// CI-BUS Freshjet CB, with their data, the settings b0-b5 and a few days of solar history. While
// real time is on (APP+RDN=02) it sends all its data frames about once a second.
// Its answers are posted to the main looper: tests run them with shadowOf(getMainLooper()).idle().
package com.solvolia.ndsble.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.solvolia.ndsble.activity.BluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HubStub {

    private static final long STREAM_PERIOD = 1000;

    public final String address;
    public String name = "NDS HUB";
    public int rssi = -60;
    // null: the next access sets it
    public String password;
    // The network is one device in bootloader (stid 0, firmware 0.0): the lithium battery, at
    // bootloaderAddress (85, or 80 for a device that does not know its address: the app asks its serial)
    public boolean bootloader = false;
    public int bootloaderAddress = 0x85;
    // Firmware transfers are refused at their end
    public boolean failUpdate = false;
    public boolean realTime = false;
    // Every frame the hub got, in order
    public final List<byte[]> received = new ArrayList<>();

    private final List<Node> nodes = new ArrayList<>();
    private final Map<Integer, byte[]> settings = new TreeMap<>();
    private final List<byte[]> history = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;
    private boolean notifying;
    private boolean access;
    // The firmware transfer going on: its start frame and the bytes received
    private byte[] update;
    private ByteArrayOutputStream updateData;

    private static class Node {
        int address, sub, kind, iad, model, stid, version, release, graphicVersion, graphicRelease;
        boolean hubHere;
        final Map<Integer, byte[]> data = new TreeMap<>();

        Node put(int type, int values) {
            data.put(type, bytes(values));
            return this;
        }
    }

    public HubStub(String address, String password) {
        this.address = address;
        this.password = password;
        node(0x85, 0x00, 1, 0x05, 0x0001, 1, 4, 2).put(0x02, 0x052D0140)   // 13.25 V, 3.20 A
                .put(0x0b, 0x50000000).put(0x0c, 0x02EE0000)                // 80 %, 25.0 C
                .put(0x0e, 0x62000000).put(0x36, 0x05000000)                // health 98 %, 1280 Wh
                .put(0x07, 0x00000064).put(0x56, 0x0CF00CEF)                // 100 Ah, cells 3.312 3.311 V
                .put(0x57, 0x0CF10CEE).put(0x60, 0x40000000).hubHere = true;
        node(0x81, 0x00, 1, 0x01, 0x0001, 2, 4, 6).put(0x02, 0x053C0352)   // 13.40 V, 8.50 A
                .put(0x01, 0x071C0276).put(0x0b, 0x50000000)                // panel 18.20 V, 6.30 A
                .put(0x60, 0x00030000);                                     // MPPT
        Node display = node(0x82, 0x00, 1, 0x02, 0x0001, 3, 3, 10);
        display.graphicVersion = 1;
        display.graphicRelease = 2;
        node(0x83, 0x00, 1, 0x03, 0x0002, 4, 5, 1).put(0x02, 0x055004B0)   // 13.60 V, 12.00 A
                .put(0x01, 0x058204E2).put(0x60, 0x00040000)                // engine 14.10 V, 12.50 A
                .put(0x54, 0x00444344).put(0x55, 0x0001E240);               // serial DCD123456
        node(0x87, 0x00, 1, 0x07, 0x0001, 5, 1, 8).put(0x02, 0x052801F4)   // 13.20 V, 5.00 A
                .put(0x60, 0x40000000);                                     // on
        node(0xCB, 0x00, 3, 0x0B, 0x0000, 6, 1, 0).put(0x97, 0x81640000)   // on, cooling, 22 C, fan 2
                .put(0x98, 0x00205800);                                     // remote control, inside 22 C
        settings.put(0xb0, bytes(0x10150000));   // not silent, English, profile 5
        settings.put(0xb1, bytes(0x08B2C000));   // 01/01/2025 12:00:00
        settings.put(0xb2, bytes(0x0C810000));   // 200 Ah, type 1
        settings.put(0xb3, bytes(0x12C00000));   // panels 300 W and 0 W
        settings.put(0xb4, bytes(0x24002200));   // 14.4 V, 13.6 V
        settings.put(0xb5, bytes(0x21C03C00));   // Vstart 13.5 V, Imax 60 A
        for (int day = 3; day >= 1; day--) {
            sendHistory(0x81, day, 100 + 10 * day, 8 + day);
        }
    }

    // Makes the hub visible: the adapter on, the hub in the scan results and its GATT server ready
    public HubStub start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onConnect);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
        return this;
    }

    //  ===========================================================================
    //  For tests

    public boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    // The last frame received that starts with head ("APP+IMP=", or "U" for a CI-BUS control frame)
    public byte[] lastFrame(String head) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (new String(received.get(i), StandardCharsets.ISO_8859_1).startsWith(head)) {
                return received.get(i);
            }
        }
        return null;
    }

    // The 4 values of a setting (b0-b5)
    public byte[] setting(int type) {
        return settings.get(type);
    }

    // The 4 values of a device's data type
    public byte[] data(int address, int type) {
        return node(address).data.get(type);
    }

    // A device's data changes; the hub forwards it while real time is on
    public void setData(int address, int type, int values) {
        Node node = node(address).put(type, values);
        if (realTime) {
            send(dataFrame(node, type));
        }
    }

    public void setFirmware(int address, int version, int release) {
        node(address).version = version;
        node(address).release = release;
    }

    // A device leaves the network (e.g. the lithium battery, for a lead battery's settings)
    public void removeDevice(int address) {
        nodes.remove(node(address));
    }

    // A second device of a family joins the network with the first one's data (seen at the next network read)
    public void addDevice(int address, int sub, int stid) {
        Node first = node(address);
        Node node = node(address, sub, first.kind, first.iad, first.model, stid, first.version, first.release);
        first.data.forEach((type, values) -> node.data.put(type, values.clone()));
    }

    // An alarm word (type f0, f1 or f2) of a device, forwarded at once; 0 clears it
    public void raiseAlarm(int address, int type, int word) {
        send(dataFrame(node(address).put(type, word), type));
    }

    // A day of a device's history (the SunControl's: 81), kept and forwarded
    public void sendHistory(int address, int daysAgo, int wh, int ah) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        byte[] frame = new byte[35];
        ascii(frame, "MST+STO");
        frame[8] = (byte) address;
        frame[10] = (byte) history.size();
        frame[11] = (byte) address;
        frame[12] = 0x50;
        frame[13] = (byte) node(address).stid;
        System.arraycopy(bytes(day.get(Calendar.DAY_OF_MONTH) << 27 | (day.get(Calendar.MONTH) + 1) << 23
                | (day.get(Calendar.YEAR) - 2000) << 17 | day.get(Calendar.HOUR_OF_DAY) << 12
                | day.get(Calendar.MINUTE) << 6 | day.get(Calendar.SECOND)), 0, frame, 14, 4);
        word(frame, 18, 90 << 3);
        frame[20] = 0x51;
        word(frame, 21, wh);
        word(frame, 23, ah);
        frame[25] = 0x52;
        word(frame, 26, 14230);
        word(frame, 28, 13560);
        frame[30] = 0x53;
        word(frame, 31, 1080);
        word(frame, 33, 149);
        history.add(frame);
        send(frame);
    }

    // The hub goes out of reach
    public void drop() {
        if (gatt != null) {
            BluetoothGatt lost = gatt;
            gatt = null;
            shadowOf(lost).notifyDisconnection(address);
        }
    }

    //  ===========================================================================
    //  GATT server

    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        notifying = false;
        access = false;
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(BluetoothLeService.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        shadow.setGattCallback(new Relay(app));
        handler.post(() -> shadow.notifyConnection(address));
    }

    // Passes the stack's callbacks to the app and sees what the app writes
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Relay(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            to.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            to.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] frame = c.getValue().clone();
            to.onCharacteristicWrite(g, c, status);
            handler.post(() -> receive(frame));
        }
    }

    private void send(byte[] frame) {
        if (isConnected() && notifying) {
            characteristic.setValue(frame);
            app.onCharacteristicChanged(gatt, characteristic, frame);
        }
    }

    private void receive(byte[] frame) {
        received.add(frame);
        String head = new String(frame, 0, Math.min(frame.length, 8), StandardCharsets.ISO_8859_1);
        if (head.equals("APP+PWD=")) {
            String given = new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8);
            if (password == null) {
                password = given;
            }
            access = password.equals(given);
            send(text("MST+PWD=" + (access ? "OK" : "KO")));
        } else if (!access) {
            return;
        } else if (frame[0] == BluetoothLeService.DATA_HEADER) {
            control(frame);
        } else if (head.equals("APP+GET=")) {
            answer(new String(frame, 8, 3, StandardCharsets.ISO_8859_1));
        } else if (head.equals("APP+IMP=")) {
            settings.put(frame[8] & 0xff, Arrays.copyOfRange(frame, 9, 13));
            send(settingsFrame(frame[8] & 0xff));
        } else if (head.equals("APP+RDN=")) {
            realTime = frame[8] == 2;
            handler.removeCallbacks(stream);
            if (realTime) {
                handler.postDelayed(stream, STREAM_PERIOD);
            }
        } else if (head.equals("APP+INV=")) {
            Node inverter = node(0x87);
            inverter.data.get(0x60)[0] = (byte) (frame[8] == 1 ? 0x40 : 0x00);
            send(dataFrame(inverter, 0x60));
        } else if (head.equals("APP+OFF=")) {
            drop();
        } else if (head.equals("APP+RST=")) {
            password = null;
        } else if (head.equals("APP+FWU=")) {
            update = frame;
            updateData = new ByteArrayOutputStream();
            send(updateAck(0));
        } else if (head.equals("APP+FWD=")) {
            int n = (frame[8] & 0xff) << 8 | frame[9] & 0xff;
            updateData.write(frame, 10, frame.length - 10);
            send(updateAck(n + 1));
        } else if (head.equals("APP+FWE=")) {
            endUpdate();
        }
    }

    //  ===========================================================================
    //  Firmware transfer

    private byte[] updateAck(int n) {
        byte[] frame = new byte[11];
        ascii(frame, "MST+FWU=");
        word(frame, 9, n);
        return frame;
    }

    // Checks the sizes: announced, received and the file's own (the first record: its size, then version
    // and release, as PortalStub's files carry them); the device then runs the new version
    private void endUpdate() {
        int size = (update[11] & 0xff) << 24 | (update[12] & 0xff) << 16 | (update[13] & 0xff) << 8 | update[14] & 0xff;
        int fileSize = (update[17] & 0xff) << 24 | (update[18] & 0xff) << 16 | (update[19] & 0xff) << 8 | update[20] & 0xff;
        byte[] frame = new byte[9];
        ascii(frame, "MST+FWU=");
        if (failUpdate || size != updateData.size() || size != fileSize) {
            frame[8] = (byte) 0xFF;
        } else {
            Node node = bootloader ? node(0x85) : node(update[8] & 0xff);
            if (update[10] == 2) {
                node.graphicVersion = update[23];
                node.graphicRelease = update[24];
            } else {
                node.version = update[23];
                node.release = update[24];
            }
            bootloader = false;
            frame[8] = 1;
        }
        send(frame);
    }

    private void answer(String what) {
        if (what.equals("NET")) {
            if (bootloader) {
                send(netFrame(bootloaderAddress, 0xF0, 1, 0x05, 0x0001, 0, 0, 0));
            } else {
                for (Node n : nodes) {
                    send(netFrame(n.address, n.hubHere ? n.sub | 0x80 : n.sub, n.kind, n.iad, n.model, n.version, n.release, n.stid));
                    if (n.graphicVersion != 0) {
                        send(netFrame(n.address, n.sub, 2, n.iad, n.model, n.graphicVersion, n.graphicRelease, n.stid));
                    }
                }
            }
        } else if (what.equals("DAT") && !bootloader) {
            sendData();
        } else if (what.equals("IMP")) {
            for (int type : settings.keySet()) {
                send(settingsFrame(type));
            }
        } else if (what.equals("STO")) {
            for (byte[] frame : history) {
                send(frame);
            }
        }
        send(text("MST+END=" + what));
    }

    private void sendData() {
        for (Node n : nodes) {
            for (int type : n.data.keySet()) {
                send(dataFrame(n, type));
            }
        }
    }

    // While real time is on, the devices' data comes every STREAM_PERIOD, as a real hub streams it
    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (realTime && isConnected()) {
                sendData();
                handler.postDelayed(this, STREAM_PERIOD);
            }
        }
    };

    // CI-BUS control to the device at that address and sub-address: 99 the Freshjet's 8 control bytes,
    // 9A silent mode (the Freshjet's sleep bit). Control byte 5 has the layout of type 98's second byte
    // (remote, light and heat flags at bits 5-3, internal light at bits 2-0).
    private void control(byte[] frame) {
        Node node = node(frame[1] & 0xff, frame[2] & 0xff);
        if (node == null) {
            return;
        }
        byte[] one = node.data.get(0x97);
        if ((frame[3] & 0xff) == 0x99) {
            one[0] = frame[4];
            one[1] = frame[5];
            byte[] two = node.data.get(0x98);
            two[1] = (byte) (two[1] & 0xC0 | frame[9] & 0x3F);
            send(dataFrame(node, 0x98));
        } else if ((frame[3] & 0xff) == 0x9A) {
            one[0] = (byte) (frame[4] == 1 ? one[0] | 0x08 : one[0] & ~0x08);
        }
        send(dataFrame(node, 0x97));
    }

    //  ===========================================================================
    //  Frames

    private byte[] netFrame(int address, int sub, int kind, int iad, int model, int version, int release, int stid) {
        byte[] frame = new byte[19];
        ascii(frame, "MST+NET");
        frame[8] = (byte) address;
        frame[9] = (byte) sub;
        frame[10] = (byte) kind;
        frame[11] = (byte) iad;
        word(frame, 12, model);
        frame[14] = (byte) version;
        frame[15] = (byte) release;
        frame[18] = (byte) stid;
        return frame;
    }

    private static byte[] dataFrame(Node node, int type) {
        byte[] frame = new byte[8];
        frame[0] = BluetoothLeService.DATA_HEADER;
        frame[1] = (byte) node.address;
        frame[2] = (byte) node.sub;
        frame[3] = (byte) type;
        System.arraycopy(node.data.get(type), 0, frame, 4, 4);
        return frame;
    }

    private byte[] settingsFrame(int type) {
        byte[] frame = new byte[13];
        ascii(frame, "MST+IMP=");
        frame[8] = (byte) type;
        System.arraycopy(settings.get(type), 0, frame, 9, 4);
        return frame;
    }

    private Node node(int address, int sub, int kind, int iad, int model, int stid, int version, int release) {
        Node node = new Node();
        node.address = address;
        node.sub = sub;
        node.kind = kind;
        node.iad = iad;
        node.model = model;
        node.stid = stid;
        node.version = version;
        node.release = release;
        nodes.add(node);
        return node;
    }

    private Node node(int address, int sub) {
        for (Node n : nodes) {
            if (n.address == address && n.sub == sub) {
                return n;
            }
        }
        return null;
    }

    private Node node(int address) {
        for (Node n : nodes) {
            if (n.address == address) {
                return n;
            }
        }
        throw new IllegalArgumentException("No device " + Integer.toHexString(address));
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void ascii(byte[] frame, String text) {
        System.arraycopy(text(text), 0, frame, 0, text.length());
    }

    private static void word(byte[] frame, int at, int value) {
        frame[at] = (byte) (value >> 8);
        frame[at + 1] = (byte) value;
    }

    private static byte[] bytes(int values) {
        return new byte[]{(byte) (values >> 24), (byte) (values >> 16), (byte) (values >> 8), (byte) values};
    }
}
