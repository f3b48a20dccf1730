package com.solvolia.ndsble.utility;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

// Reads a firmware binary and cuts it into packets of packetSize bytes (the last one may be shorter).
// lastPacket holds the file's last packetSize bytes: Firmware reads the trailing 8-byte record from it.
public class BinInputStream extends FilterInputStream {

    private static final int RECORD_SIZE = 8;

    private final int packetSize;

    // Set by Firmware from the file being sent; the cutting does not depend on them
    public boolean isGraphicFile;
    public boolean isLastFile;
    public int current;

    public byte[] lastPacket;

    public BinInputStream(InputStream in, int packetSize) {
        super(in);
        this.packetSize = packetSize;
    }

    public ArrayList<byte[]> chunkFirmware() throws IOException, HexFileValidationException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bin = out.toByteArray();
        if (bin.length < RECORD_SIZE) {
            throw new HexFileValidationException("Firmware file too short: " + bin.length + " bytes");
        }

        ArrayList<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < bin.length; i += packetSize) {
            packets.add(Arrays.copyOfRange(bin, i, Math.min(i + packetSize, bin.length)));
        }
        lastPacket = Arrays.copyOfRange(bin, Math.max(0, bin.length - packetSize), bin.length);
        return packets;
    }
}
