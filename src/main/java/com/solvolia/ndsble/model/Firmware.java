/*
 * Holds one firmware image and splits the first file in its list into packets for transfer. init
 * reads packetSize when it runs, so setPacketSizeFromMtu changes the chunking only if it is called
 * first. init also copies isGraphicFile, isLastFile and currentPart into the BinInputStream,
 * stores the chunk list in packets, then builds firstRecord from the stream's lastPacket. Any
 * failure is only printed, so packets and firstRecord keep their earlier values.
 */
package com.solvolia.ndsble.model;

import com.solvolia.ndsble.utility.BinInputStream;
import com.solvolia.ndsble.utility.HexFileValidationException;
import com.solvolia.ndsble.utility.STTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class Firmware {

    public byte binaries;
    public int firmwareSize;


    public String basePath;
    public ArrayList<String> files;
    public ArrayList<byte[]> packets;
    public int packetSize = 128;

    public byte[] firstRecord;
    public int firstRecordSize = 8;


    private String name;
    private String url;
    private int id;
    public int version;
    public int rel;
    private String date;

    public int currentPart = 0;
    public int totalParts;
    private int currentPartSize;

    public String filename;

    public boolean isGraphicFile = false;
    public boolean isLastFile = false;

    public int logId;


    public int getId() {return id;}

    public String getVersion() { return version+"."+rel; }

    public String getName() {
        return name;
    }

    public String getUrl() { return url; }

    private byte initPacketBinaries;



    public void init() {
        // Only the first entry of files is read. With files null or empty, init does nothing.
        if(files!=null && files.size()>0) {
            File file = new File(basePath+"/"+files.get(0));
            try (FileInputStream fileInputStream = new FileInputStream(file)) {


                BinInputStream bins = new BinInputStream(fileInputStream, packetSize);

                bins.isGraphicFile = this.isGraphicFile;
                bins.isLastFile = this.isLastFile;
                bins.current = this.currentPart;

                this.packets = bins.chunkFirmware();

                bins.close();
                fileInputStream.close();

                // lastPacket is read only after chunkFirmware has returned.
                this.firstRecord = getFirstRecord(bins.lastPacket);


            } catch (HexFileValidationException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Takes the last 8 bytes of lastPacket and reverses each 4-byte half. For example, a packet
     * ending 11 22 33 44 55 66 77 88 gives 44 33 22 11 88 77 66 55. lastPacket needs at least 8
     * bytes and firstRecordSize at least 8, or an index goes out of bounds.
     */
    public byte[] getFirstRecord(byte[] lastPacket) throws IOException {
        byte[] firstRecord = new byte[firstRecordSize];

        StringBuilder sb = new StringBuilder(lastPacket.length);
        for(byte b : lastPacket) {
            sb.append(String.format("%02X ", b));
        }
        STTrace.line(">> LAST PACKET: " + sb.toString());

        firstRecord[0] = lastPacket[lastPacket.length-5];
        firstRecord[1] = lastPacket[lastPacket.length-6];
        firstRecord[2] = lastPacket[lastPacket.length-7];
        firstRecord[3] = lastPacket[lastPacket.length-8];

        firstRecord[4] = lastPacket[lastPacket.length-1];
        firstRecord[5] = lastPacket[lastPacket.length-2];
        firstRecord[6] = lastPacket[lastPacket.length-3];
        firstRecord[7] = lastPacket[lastPacket.length-4];

        StringBuilder sb2 = new StringBuilder(firstRecordSize);
        for(byte b : firstRecord) { sb2.append(String.format("%02X ", b)); }
        STTrace.line(">> FIRST RECORD: "+sb2.toString());

        return firstRecord;
    }


    /**
     * Picks the largest size from 16 to 256 that leaves at least 7 bytes of the MTU spare. For
     * example, MTU 185 gives 128 and MTU 263 gives 256. At MTU 22 or below, packetSize stays at
     * its current value, 128 by default.
     */
    public void setPacketSizeFromMtu(int MTU) {
        if(MTU > 262) {
            this.packetSize = 256;
        } else if(MTU > 134) {
            this.packetSize = 128;
        } else if(MTU > 70) {
            this.packetSize = 64;
        } else if(MTU > 38) {
            this.packetSize = 32;
        } else if(MTU > 22) {
            this.packetSize = 16;
        }
    }

}
