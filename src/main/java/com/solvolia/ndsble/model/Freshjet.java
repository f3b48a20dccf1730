/*
 * Mirrors the state of a climate unit as booleans and small integers. setData fills it from UI
 * choices, and setPacketOne and setPacketTwo fill it from received hex strings. getControlData
 * packs it back into an 8-byte control frame. Each parser turns a hex string into an 8-character
 * binary string padded with leading zeros, where index 0 is the most significant bit, and reads
 * fields by character position. getControlData writes byte 0, byte 1 and byte 5 at the same
 * positions the parsers read, so those fields round-trip.
 */
package com.solvolia.ndsble.model;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.utility.Utils;

public class Freshjet {

    /**
     * Values run 0 auto, 1 cooling, 2 dry, 3 heating, 4 ventilation, as mapped in setData, and
     * occupy three bits in the frame.
     */
    public int acMode;

    boolean sleepMode;

    public boolean powerOn;
    public boolean externalLight; //False = off

    public int fanSpeedMode;

    /**
     * Degrees from 16 upward. The frame carries temperature minus 16 in four bits, so 16 to 31
     * round-trip.
     */
    public int temperature;
    public int internalLight; //0=false 1=min 2=max

    boolean heatEnabled;
    boolean lightEnabled;

    boolean remoteCtrlStatus;
    boolean remoteCtrlDis;

    boolean setInverterOff;
    boolean setInverterOn;

    boolean heaterRun;
    boolean compRun;

    int internalTemp;

    boolean noMain;
    boolean error;



    public Freshjet() {
        acMode = 0;
        sleepMode = false;
        powerOn = false;
        externalLight = false;
        fanSpeedMode = 0;
        temperature = 16;
        internalLight = 0;
        heatEnabled = false;
        lightEnabled = false;
        remoteCtrlStatus = true;
        remoteCtrlDis = true;
        setInverterOff = false;
        setInverterOn = false;
        heaterRun = false;
        compRun = false;
        internalTemp = 0;
        noMain = false;
        error = false;
    }


    /**
     * acMode here is a view id from R.id, not a mode number. An id outside the five cases leaves
     * acMode unchanged. internalLight true maps to 2, the max level.
     */
    public void setData(boolean powerOn, int temperature, boolean internalLight, boolean externalLight, int acMode, int fanSpeedMode) {
        this.powerOn = powerOn;
        this.temperature = temperature;
        this.internalLight = internalLight ? 2 : 0;
        this.externalLight = externalLight;
        this.fanSpeedMode = fanSpeedMode;

        switch(acMode) {
            case R.id.auto_clima:
                this.acMode = 0;
                break;
            case R.id.cooling:
                this.acMode = 1;
                break;
            case R.id.dry:
                this.acMode = 2;
                break;
            case R.id.heating:
                this.acMode = 3;
                break;
            case R.id.ventilation:
                this.acMode = 4;
                break;
        }
    }


    public void setPacketOne(DataType data) {

        // A value above FF gives more than 8 binary digits, and the substring on the zero padding
        // then throws.
        int temp=Integer.parseInt(data.getVal1(),16);

        String binaryStatus=Integer.toBinaryString(temp);

        binaryStatus = "00000000".substring(binaryStatus.length())+binaryStatus;

        // Example: val1 "8A" is 10001010, giving acMode 010 = 2, sleepMode true from char 4 and
        // powerOn true from char 0.
        this.acMode=Integer.parseInt(binaryStatus.substring(5,8),2);

        this.sleepMode = binaryStatus.charAt(4) == '1';

        this.powerOn = binaryStatus.charAt(0)=='1';


        int temp2=Integer.parseInt(data.getVal2(),16);

        String binaryStatus2=Integer.toBinaryString(temp2);

        binaryStatus2 = "00000000".substring(binaryStatus2.length()) + binaryStatus2;

        // Example: val2 "53" is 01010011, giving external light on from char 7, fan speed 001 = 1
        // and temperature 0101 + 16 = 21.
        this.externalLight = binaryStatus2.charAt(7) == '1';

        this.fanSpeedMode = Integer.parseInt(binaryStatus2.substring(4,7),2);

        this.temperature = Integer.parseInt(binaryStatus2.substring(0,4),2)+16;

    }



    /**
     * val1 is not read here.
     */
    public void setPacketTwo(DataType data) {

        int temp=Integer.parseInt(data.getVal2(),16);

        String binaryStatus=Integer.toBinaryString(temp);

        binaryStatus = "00000000".substring(binaryStatus.length())+binaryStatus;

        // Internal light uses the low three bits, the same positions getControlData writes in byte
        // 5.
        this.internalLight = Integer.parseInt(binaryStatus.substring(5,8),2);

        this.heatEnabled = binaryStatus.charAt(4) == '1';
        this.lightEnabled = binaryStatus.charAt(3) == '1';
        this.remoteCtrlStatus = binaryStatus.charAt(2) == '1';


        int temp2=Integer.parseInt(data.getVal3(),16);

        String binaryStatus2=Integer.toBinaryString(temp2);

        binaryStatus2 = "00000000".substring(binaryStatus2.length())+binaryStatus2;

        this.heaterRun = (binaryStatus2.charAt(7)=='1');
        this.compRun = (binaryStatus2.charAt(6)=='1');

        // Internal temperature is the top six bits, 0 to 63, with no offset added, unlike
        // temperature.
        this.internalTemp = Integer.parseInt(binaryStatus2.substring(0,6),2);



        int temp3=Integer.parseInt(data.getVal4(),16);

        String binaryStatus3=Integer.toBinaryString(temp3);

        binaryStatus3 = "00000000".substring(binaryStatus3.length())+binaryStatus3;

        // noMain and error come from bits 1 and 2 of val4 (chars 6 and 5); the other bits are
        // ignored.
        this.noMain = binaryStatus3.charAt(6)=='1';

        this.error = binaryStatus3.charAt(5) == '1';
    }


    /**
     * Bytes 2, 3, 4 and 6 are always zero.
     */
    public byte[] getControlData() {
        byte out0, out1, out2, out3, out4, out5, out6, out7;
        char[] b0;
        String b1, b2, b3, b4, b5, b6, b7;

        b0 = ("00000" + Utils.pad(Integer.toBinaryString(this.acMode),3)).toCharArray();
        if(this.sleepMode) b0[4] = '1';
        if(this.powerOn) b0[0] = '1';
        out0 = (byte)Integer.parseInt(String.valueOf(b0),2);


        b1 = this.externalLight ? "1" : "0";
        b2 = Utils.pad(Integer.toBinaryString(this.fanSpeedMode), 3);
        // Temperatures at or below 16 encode as 0. For example, temperature 21 with fan speed 1
        // and external light on packs "0101" + "001" + "1" into 0x53, matching the parse example.
        b3 = this.temperature > 16 ? Integer.toBinaryString(this.temperature-16) : "0";
        b3 = Utils.pad(b3, 4);

        out1 = (byte)Integer.parseInt(b3+b2+b1,2);


        out2 = (byte)Integer.parseInt("00000000",2);


        b3 = "00000000";
        out3 = (byte)Integer.parseInt(b3,2);


        b4 = "00000000";
        out4 = (byte)Integer.parseInt(b4,2);


        // Byte 5 has chars 0 and 1 zero, char 2 remote control status, char 3 light enabled, char
        // 4 heat enabled and chars 5 to 7 internal light, the layout setPacketTwo reads from val2.
        b5 = Utils.pad(Integer.toBinaryString(this.internalLight), 3);

        b6 = "000";
        if(this.remoteCtrlStatus) b6 = "001";
        b6 += this.lightEnabled ? "1" : "0";
        b6 += this.heatEnabled ? "1" : "0";

        b6 = b6+b5;

        out5 = (byte)Integer.parseInt(b6,2);



        b7 = "00000000";

        out6 = (byte)Integer.parseInt(b7,2);


        // Byte 7 has char 2 inverter on, char 3 inverter off and char 7 remote control disable;
        // all other bits are zero.
        b7 = "000";
        if(this.setInverterOn) b7 = "001";
        b7 += this.setInverterOff ? "1" : "0";
        b7+="000";
        b7 += this.remoteCtrlDis ? "1" : "0";

        out7 = (byte)Integer.parseInt(b7,2);


        byte[] dataOutput = new byte[8];
        dataOutput[0] = out0;
        dataOutput[1] = out1;
        dataOutput[2] = out2;
        dataOutput[3] = out3;
        dataOutput[4] = out4;
        dataOutput[5] = out5;
        dataOutput[6] = out6;
        dataOutput[7] = out7;

        return dataOutput;
    }



    public int getAcMode() {
        return this.acMode;
    }

    /**
     * Fan mode 5 is reported as 4; other values pass through.
     */
    public int getFanSpeedMode() { return (this.fanSpeedMode==5) ? 4 : this.fanSpeedMode; }
}
