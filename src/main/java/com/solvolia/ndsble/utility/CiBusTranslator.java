package com.solvolia.ndsble.utility;

import com.solvolia.ndsble.model.DataType;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.model.Freshjet;

// CI-BUS frames in the style of the hub's data frames:
// 0 header 0x55, 1 address (e.g. CB), 2 sub-address, 3 type, 4.. values.
// The hub reports a CI-BUS device's data as data frames whose type is already the app's one
// (the Freshjet's 8 status bytes as type 97, bytes 0-3, and type 98, bytes 4-7).
// Control frames sent to the hub:
// - silent mode: 8 bytes, type 9A, 4 the silent flag (01/00), 5-7 00, to the device's address;
// - climate: 12 bytes, type 99, 4-11 Freshjet.getControlData(), to the Freshjet (CB, sub-address 00).
public class CiBusTranslator {

    private static final byte HEADER = (byte) 0x55;
    private static final byte TYPE_CLIMATE = (byte) 0x99;
    private static final byte TYPE_SILENT = (byte) 0x9A;
    private static final byte FRESHJET_ADDRESS = (byte) 0xCB;

    /**
     * The frame must hold at least 8 bytes. Byte 3 becomes the type and bytes 4-7 the values, each
     * as two lowercase hex digits: 0x97 gives "97".
     */
    public static DataType[] translateFrame(Device device, byte[] frame) {
        DataType dataType = new DataType();
        dataType.setType(String.format("%02x", frame[3]));
        dataType.setVal1(String.format("%02x", frame[4]));
        dataType.setVal2(String.format("%02x", frame[5]));
        dataType.setVal3(String.format("%02x", frame[6]));
        dataType.setVal4(String.format("%02x", frame[7]));
        return new DataType[]{dataType};
    }

    public static byte[] controlFrame(Device device, boolean silent) {
        // Bytes 5-7 keep the zeros of the new array.
        byte[] frame = new byte[8];
        frame[0] = HEADER;
        // The hex string is parsed and then cast: "CB" gives 0xCB. Anything above FF keeps only
        // its low byte.
        frame[1] = (byte) Integer.parseInt(device.getIndirizzo(), 16);
        frame[2] = (byte) Integer.parseInt(device.getSottoIndirizzo(), 16);
        frame[3] = TYPE_SILENT;
        frame[4] = (byte) (silent ? 1 : 0);
        return frame;
    }

    public static byte[] controlFrameClimate(Freshjet freshjet) {
        byte[] data = freshjet.getControlData();
        // Four header bytes plus the control data: 12 bytes for 8 data bytes.
        byte[] frame = new byte[4 + data.length];
        frame[0] = HEADER;
        frame[1] = FRESHJET_ADDRESS;
        frame[2] = 0;
        frame[3] = TYPE_CLIMATE;
        System.arraycopy(data, 0, frame, 4, data.length);
        return frame;
    }
}
