/*
 * Stores and interprets the byte frames that devices on a bus report, using Realm, and builds both
 * the dashboard figures and the outgoing settings frames. Each store method opens a Realm, queues
 * an asynchronous write transaction that decodes one frame into Device, DataType, Setting,
 * Notification or HistoricalData records, and then closes its handle, so a write is not visible
 * until the background transaction commits. The read methods share the mRealm field and mostly
 * return detached copies. The aggregate methods such as getServizi, getLitio and getDCDC scan
 * devices of one address for two-character data type codes and decode pairs of hex strings as
 * 16-bit values. The set methods build 13-byte frames that start with the ASCII prefix APP+IMP=,
 * then a setting type byte and four payload bytes, and merge new bits into the stored setting so
 * that bits they do not own are kept.
 */
package com.solvolia.ndsble.controller;

import android.util.Log;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.model.Battery;
import com.solvolia.ndsble.model.DataType;
import com.solvolia.ndsble.model.Device;
import com.solvolia.ndsble.model.Freshjet;
import com.solvolia.ndsble.model.HistoricalData;
import com.solvolia.ndsble.model.Notification;
import com.solvolia.ndsble.model.Setting;
import com.solvolia.ndsble.utility.CiBusTranslator;
import com.solvolia.ndsble.utility.STTrace;
import com.solvolia.ndsble.utility.Utils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Realm instances are bound to the thread that opened them, so the synchronous getters and close
 * must run on the thread that created or last reopened mRealm.
 */
public class DATAManager {

    /**
     * Shared by the synchronous getters and null after close(). Objects that are returned live
     * from it, rather than through copyFromRealm, can no longer be read once it is closed.
     */
    private Realm mRealm;
    /**
     * Written into identificativo for the device that storeNet records at address 80.
     */
    public final String BOOTLOADER = "BOOTLOADER";
    /**
     * Written into identificativo for family 03 devices in storeNet; the trailing space is part of
     * the stored value.
     */
    public final String CI_BUS = "CI-BUS ";
    /**
     * Name of the type field, queried on both Setting and DataType records.
     */
    private final String PROPERTY_TYPE = "type";

    /**
     * Opens mRealm eagerly, which makes the constructing thread the one the synchronous getters
     * must use.
     */
    public DATAManager() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Deletes every device, data type, notification, setting and history record in one background
     * transaction, so notifications and history are wiped together with the device data.
     */
    public void clearOldRecords() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // executeTransactionAsync runs execute on a background thread with the Realm passed to
            // it and returns at once, so reads made right after this call may still see the old
            // rows.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(DataType.class);
                    realm.delete(Device.class);
                    realm.delete(Notification.class);
                    realm.delete(Setting.class);
                    realm.delete(HistoricalData.class);
                }
            });
        } finally {
            // This local handle only queues the transaction, which is why it can be closed
            // straight away; every store method follows the same pattern.
            if(realm != null) realm.close();
        }
    }

    /**
     * Decodes a network announcement frame and creates or refreshes the matching Device. Offsets
     * read: 8 address, 9 sub-address, 10 family, 11 iad, 12-13 model, 14 firmware version, 15
     * release, 18 stid, so the array must hold at least 19 bytes. Each refresh increments the
     * device counter, which checkDevices uses to drop devices that stop announcing.
     */
    public void storeNet(final byte[] data) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Device device;

                    // Formatting as hex and parsing back gives the unsigned value of byte 18, e.g.
                    // 0xA3 gives 163 rather than -93; stid is the Device primary key.
                    int stid = Integer.parseInt(String.format("%02x", data[18]), 16);
                    String famiglia = String.format("%02x", data[10]);
                    String indirizzo = String.format("%02x", data[8]);
                    byte version = data[14];
                    byte release = data[15];
                    // Family 01 frames whose address is neither 00 nor 80. Because %02x yields
                    // lowercase, every hex comparison in this method uses lowercase.
                    if (!indirizzo.equals("00") && !indirizzo.equals("80") && famiglia.equals("01")) {
                        // A nonzero stid is the normal case: the device is found, or created under
                        // that primary key.
                        if (stid != 0) {
                            device = realm.where(Device.class).equalTo("stid", stid).findFirst();
                            if(device == null) {
                                device = realm.createObject(Device.class, stid);
                            }
                            String subIndirizzo = String.format("%02x", data[9]);
                            // A sub-address whose high nibble is 8 marks the directly connected
                            // device. The flag is stripped before storing, e.g. 0x85 is stored as
                            // 05 with connectedAt set to true, and getConnectedAt later finds this
                            // device.
                            if(subIndirizzo.charAt(0) == '8') {
                                subIndirizzo = "0" + subIndirizzo.substring(1);
                                device.setConnectedAt(true);
                            }
                            else {
                                device.setConnectedAt(false);
                            }
                            device.setIndirizzo(indirizzo);
                            device.setSottoIndirizzo(subIndirizzo);
                            device.setIad(String.format("%02x", data[11]));
                            device.setModel(String.format("%02x", data[12]) + String.format("%02x", data[13]));
                            device.setFirmwareVersion(version);
                            device.setFirmwareRelease(release);
                            // The counter rises on every announcement; checkDevices resets it and
                            // deletes devices whose counter is still zero.
                            device.setCounter(device.getCounter() + 1);
                        } else if(version == 0 && release == 0) {
                            device = realm.where(Device.class).equalTo("stid", stid).findFirst();
                            if(device == null) {
                                device = realm.createObject(Device.class, stid);
                            }
                            device.setIndirizzo(indirizzo);
                            device.setSottoIndirizzo(String.format("%02x", data[9]));
                            device.setIad(String.format("%02x", data[11]));
                            device.setModel(String.format("%02x", data[12]) + String.format("%02x", data[13]));
                            device.setFirmwareVersion(version);
                            device.setFirmwareRelease(release);
                            device.setConnectedAt(false);
                            device.setCounter(device.getCounter() + 1);
                        }
                    }
                    else if(!indirizzo.equals("00") && famiglia.equals("02") && stid != 0) {
                        device = realm.where(Device.class).equalTo("stid", stid).findFirst();
                        if(device != null) {
                            device.setHasGraphic(true);
                            device.setGraphicVersion(version);
                            device.setGraphicRelease(release);
                        }
                    }
                    else if(!indirizzo.equals("00") && famiglia.equals("03")) {
                        if (stid != 0) {
                            device = realm.where(Device.class).equalTo("stid", stid).findFirst();
                            if (device == null) {
                                device = realm.createObject(Device.class, stid);
                            }
                            // The address is uppercased, e.g. c6 becomes C6, which is the form
                            // that storeDat, getCiBusDevices and the C6 and CB lookups compare
                            // against.
                            device.setIndirizzo(indirizzo.toUpperCase(Locale.ROOT));
                            device.setSottoIndirizzo(String.format("%02x", data[9]));
                            device.setIad(String.format("%02x", data[11]));
                            // CI-bus devices get a fixed version 1.0 instead of the frame's bytes,
                            // so they never carry the 0.0 bootloader marker.
                            device.setFirmwareVersion(1);
                            device.setFirmwareRelease(0);
                            device.setIdentificativo(CI_BUS);
                            device.setCounter(device.getCounter() + 1);
                        }
                    }
                    else if (indirizzo.equals("80")) {
                        device = realm.where(Device.class).equalTo("indirizzo", indirizzo).findFirst();
                        if(device == null) {
                            // A new device here gets an stid one above the highest stored stid, or
                            // 1 on an empty table; e.g. stored stids 3 and 7 give 8.
                            Number maxStid = realm.where(Device.class).max("stid");
                            device = realm.createObject(Device.class, (maxStid == null ? 0 : maxStid.intValue()) + 1);
                        }
                        device.setIndirizzo(indirizzo.toUpperCase(Locale.ROOT));
                        device.setSottoIndirizzo(String.format("%02x", data[9]));
                        device.setIad(String.format("%02x", data[11]));
                        device.setModel(String.format("%02x", data[12]) + String.format("%02x", data[13]));
                        // Version and release 0.0 is the marker that checkBootloader and
                        // getBootloaderDevice look for.
                        device.setFirmwareVersion(0);
                        device.setFirmwareRelease(0);
                        device.setIdentificativo(BOOTLOADER);
                        device.setCounter(device.getCounter() + 1);
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Routes a data frame by its type byte: types starting with b go to storeImpRealTime, types
     * starting with f go to storeNotificationsRealTime, and any other type becomes a DataType on
     * the matching device. Offsets: 1 address, 2 sub-address, 3 type, 4-7 four value bytes. The
     * nested store calls queue transactions of their own, separate from this one.
     */
    public void storeDat(final byte[] data) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String famiglia, subIndirizzo, dataType;
                    // Uppercased only to test for a leading C. CI-bus devices are stored with
                    // uppercase addresses and all others with lowercase ones, hence the
                    // toLowerCase in the query below.
                    famiglia = String.format("%02x", data[1]).toUpperCase(Locale.ROOT);
                    subIndirizzo = String.format("%02x", data[2]);
                    dataType = String.format("%02x", data[3]);
                    // Non-CI-bus frames of type 00 are dropped.
                    if (famiglia.charAt(0) != 'C' && !dataType.equals("00")) {
                        if(dataType.charAt(0) == 'b') {
                            storeImpRealTime(data);
                        }
                        else if(dataType.charAt(0) == 'f') {
                            storeNotificationsRealTime(data);
                        }
                        else {
                            Device device = realm.where(Device.class)
                                    .equalTo("sottoIndirizzo", subIndirizzo)
                                    .equalTo("indirizzo", famiglia.toLowerCase(Locale.ROOT))
                                    .findFirst();
                            if (device != null) {
                                // An existing entry with this code is updated in place, so
                                // repeated frames keep a single entry per code. The four bytes are
                                // stored as two-digit lowercase hex strings.
                                DataType dataTypeObj = device.getDataTypes().where()
                                        .contains("type", dataType).findFirst();
                                if (dataTypeObj == null) {
                                    dataTypeObj = new DataType();
                                    dataTypeObj.setType(dataType);
                                    dataTypeObj.setVal1(String.format("%02x", data[4]));
                                    dataTypeObj.setVal2(String.format("%02x", data[5]));
                                    dataTypeObj.setVal3(String.format("%02x", data[6]));
                                    dataTypeObj.setVal4(String.format("%02x", data[7]));
                                    device.getDataTypes().add(dataTypeObj);
                                } else {
                                    dataTypeObj.setVal1(String.format("%02x", data[4]));
                                    dataTypeObj.setVal2(String.format("%02x", data[5]));
                                    dataTypeObj.setVal3(String.format("%02x", data[6]));
                                    dataTypeObj.setVal4(String.format("%02x", data[7]));
                                }
                            } else {
                                // Frames for a device that no storeNet announcement has created
                                // are only logged, so the device must be announced before its data
                                // can be stored.
                                STTrace.error("DEVICE NON TROVATO");
                            }
                        }
                    }
                    else if(famiglia.charAt(0) == 'C') {
                        Device deviceCiBus = realm.where(Device.class)
                                .equalTo("sottoIndirizzo", subIndirizzo)
                                .equalTo("indirizzo", famiglia)
                                .findFirst();
                        if (deviceCiBus != null) {
                            DataType dataTypeCiBus;
                            RealmList<DataType> currentDataTypes;
                            DataType [] dataTypesCiBus = CiBusTranslator.translateFrame(deviceCiBus, data);
                            currentDataTypes = deviceCiBus.getDataTypes();
                            for(DataType d : dataTypesCiBus) {
                                dataTypeCiBus = currentDataTypes.where().contains("type", d.getType()).findFirst();
                                if(dataTypeCiBus == null) {
                                    deviceCiBus.getDataTypes().add(d);
                                } else {
                                    dataTypeCiBus.setVal1(d.getVal1());
                                    dataTypeCiBus.setVal2(d.getVal2());
                                    dataTypeCiBus.setVal3(d.getVal3());
                                    dataTypeCiBus.setVal4(d.getVal4());
                                }
                            }
                        } else {
                            STTrace.error("DEVICE CI-BUS NON TROVATO");
                        }
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Stores a settings frame with the type byte at offset 8 and the value bytes at 9-12, the same
     * layout as the 13-byte frames that the set methods build.
     */
    public void storeImp(final byte[] data) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String sType = String.format("%02x", data[8]);
                    Setting setting = realm.where(Setting.class).equalTo(PROPERTY_TYPE, sType).findFirst();
                    // createObject with the type code as primary key returns a managed record, so
                    // the setters below write into Realm directly; each code has one record that
                    // every frame overwrites.
                    if (setting == null) setting = realm.createObject(Setting.class, sType);
                    setting.setVal1(String.format("%02x", data[9]));
                    setting.setVal2(String.format("%02x", data[10]));
                    setting.setVal3(String.format("%02x", data[11]));
                    setting.setVal4(String.format("%02x", data[12]));

                    // The setters above have already written the values, so an all-zero frame
                    // still leaves 00 in every value of the record.
                    if(!setting.getVal1().equals("00") || !setting.getVal2().equals("00") || !setting.getVal3().equals("00") || !setting.getVal4().equals("00") ) {
                        realm.copyToRealm(setting);
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Same as storeImp for settings carried inside a data frame, as routed by storeDat: the type
     * is at offset 3 and the values are at 4-7.
     */
    public void storeImpRealTime(final byte[] data) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String sType = String.format("%02x", data[3]);
                    Setting setting = realm.where(Setting.class).equalTo(PROPERTY_TYPE, sType).findFirst();
                    if (setting == null) setting = realm.createObject(Setting.class, sType);
                    setting.setVal1(String.format("%02x", data[4]));
                    setting.setVal2(String.format("%02x", data[5]));
                    setting.setVal3(String.format("%02x", data[6]));
                    setting.setVal4(String.format("%02x", data[7]));

                    if(!setting.getVal1().equals("00") || !setting.getVal2().equals("00") || !setting.getVal3().equals("00") || !setting.getVal4().equals("00") ) {
                        realm.copyToRealm(setting);
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Turns a status frame into one Notification per set bit. Bytes 4-7 form a 32-bit mask and
     * bits 4 to 31 are scanned: a 1 creates the notification if it is missing, and a 0 deletes it
     * if it is present. Offsets 1, 2 and 3 give the sender, address and type, which together with
     * the bit index make up the notification id.
     */
    public void storeNotificationsRealTime(final byte[] data) {
        final String val1 = String.format("%02x", data[4]);
        final String val2 = String.format("%02x", data[5]);
        final String val3 = String.format("%02x", data[6]);
        final String val4 = String.format("%02x", data[7]);
        // An all-zero mask can only delete notifications, so it is skipped when none are stored.
        // countNotifications runs synchronously on the calling thread before the transaction is
        // queued.
        if (val1.equals("00") && val2.equals("00") && val3.equals("00") && val4.equals("00") && countNotifications() == 0) return;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Notification notifica;
                    String sottoIndirizzo;
                    String indirizzo;
                    String type;
                    String notificationID;

                    sottoIndirizzo = String.format("%02x", data[1]);
                    indirizzo = String.format("%02x", data[2]);
                    type = String.format("%02x", data[3]);

                    // Each byte is padded to eight binary digits, e.g. 0x05 becomes 00000101, and
                    // the four are joined, val1 first, into a 32-character string.
                    String intero = Integer.toBinaryString(Integer.parseInt(val1, 16));
                    intero = "00000000".substring(intero.length()) + intero;
                    String inter = Integer.toBinaryString(Integer.parseInt(val2, 16));
                    intero = intero + "00000000".substring(inter.length()) + inter;
                    String inte = Integer.toBinaryString(Integer.parseInt(val3, 16));
                    intero = intero + "00000000".substring(inte.length()) + inte;
                    String in = Integer.toBinaryString(Integer.parseInt(val4, 16));
                    intero = intero + "00000000".substring(in.length()) + in;

                    // After the reverse, index i is bit i of val1..val4 read as one big-endian
                    // 32-bit number: index 0 is the lowest bit of val4 and index 31 the highest
                    // bit of val1. E.g. val4 0x10 sets index 4.
                    intero = new StringBuilder(intero).reverse().toString();
                    String currentChar;
                    // Bits 0 to 3 never produce notifications.
                    for (int i = 4; i < intero.length(); i++) {
                        currentChar = intero.charAt(i) + "";
                        // The id joins sender, address, type and the decimal bit index, e.g. 01,
                        // 85, f1 and 12 give 0185f112, so each bit of each source has its own
                        // record.
                        notificationID = sottoIndirizzo + indirizzo + type + i;
                        // Bits 10 and 11 of type f1 and bit 17 of type f2 are skipped, so they
                        // neither create nor delete notifications.
                        if ((type.equals("f1") && i == 10) || (type.equals("f1") && i == 11) || (type.equals("f2") && i == 17)) continue;

                        notifica = realm.where(Notification.class).equalTo("id", notificationID).findFirst();

                        if (notifica == null) {
                            if (currentChar.equals("1")) {
                                notifica = realm.createObject(Notification.class, notificationID);
                                notifica.sender = sottoIndirizzo;
                                notifica.address = indirizzo;
                                notifica.type = type;
                                notifica.index = i;
                                notifica.code = type.toUpperCase(Locale.ROOT) + " Bit:" + i;
                                // created_at keeps the time the bit was first seen set, because
                                // later frames with the bit still set leave the existing record
                                // untouched.
                                notifica.created_at = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
                                realm.copyToRealm(notifica);
                            }
                        } else if (currentChar.equals("0")) {
                            notifica.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Stores one history record from a frame that holds four tagged blocks, with markers 0x50,
     * 0x51, 0x52 and 0x53 at offsets 12, 20, 25 and 30. A frame that lacks any marker is ignored,
     * but true is returned in every case. The array needs at least 35 bytes.
     */
    public boolean storeHistoricalData(final byte[] data) {
        if(!String.format("%02x", data[12]).equals("50")) return true;
        if(!String.format("%02x", data[20]).equals("51")) return true;
        if(!String.format("%02x", data[25]).equals("52")) return true;
        if(!String.format("%02x", data[30]).equals("53")) return true;
        // Bytes 14 to 17 (copyOfRange excludes 18) hold the timestamp, which Utils.getDateFromHex
        // turns into the string that getHistoricalData later parses with the pattern yyyy-MM-dd
        // HH:mm:ss.
        final String date = Utils.getDateFromHex(Arrays.copyOfRange(data, 14, 18));
        Log.d("DATA", date);
        final Integer stid = Integer.parseInt(String.format("%02x", data[13]), 16);
        final String iad = String.format("%02x", data[11]);
        // E.g. bytes 0x00 0x50 give 80, padded to 0000000001010000, whose first 13 digits give 10;
        // this equals shifting the value right by 3.
        String durationBits = Integer.toBinaryString((data[18] & 0xff) << 8 | data[19] & 0xff);
        // the top 13 bits of the 16-bit field hold the duration
        final Integer duration = Integer.parseInt(("0000000000000000".substring(durationBits.length()) + durationBits).substring(0, 13), 2);
        // Each measurement is an unsigned big-endian 16-bit value, e.g. 0x37 0x96 gives 14230; the
        // & 0xff masks keep negative bytes from sign-extending.
        final Integer wh = (data[21] & 0xff) << 8 | data[22] & 0xff;
        final Integer ah = (data[23] & 0xff) << 8 | data[24] & 0xff;
        final Integer vMax = (data[26] & 0xff) << 8 | data[27] & 0xff;
        final Integer vMin = (data[28] & 0xff) << 8 | data[29] & 0xff;
        final Integer iMax = (data[31] & 0xff) << 8 | data[32] & 0xff;
        final Integer pMax = (data[33] & 0xff) << 8 | data[34] & 0xff;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The id joins the decimal stid, the iad and the date string, so a second
                    // frame for the same device and timestamp overwrites the earlier record
                    // instead of adding a new one.
                    String id = String.valueOf(stid) + iad + date;
                    HistoricalData historyData = realm.where(HistoricalData.class)
                            .equalTo("id", id).findFirst();
                    if(historyData == null) {
                        historyData = realm.createObject(HistoricalData.class, id);
                    }
                    historyData.stid = stid;
                    historyData.iad = iad;
                    historyData.date = date;
                    historyData.duration = duration;
                    historyData.wh = wh;
                    historyData.ah = ah;
                    historyData.vMax = vMax;
                    historyData.vMin = vMin;
                    historyData.iMax = iMax;
                    historyData.pMax = pMax;
                    realm.copyToRealm(historyData);
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
        return true;
    }

    /**
     * Counts synchronously on a local Realm that is closed before returning, so only the number
     * leaves the method.
     */
    public int countNotifications() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            return realm.where(Notification.class).findAll().size();
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * copyFromRealm detaches the notifications, so the list stays usable after the local Realm is
     * closed in finally.
     */
    public ArrayList<Notification> getNotifications() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<Notification> results = realm.where(Notification.class).findAll();
            return new ArrayList<Notification>(realm.copyFromRealm(results));
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Sweep step of device presence tracking: storeNet increments a device's counter on each
     * announcement, and this resets nonzero counters and deletes devices still at zero. A device
     * survives only if it is announced at least once between two consecutive calls.
     */
    public void checkDevices() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<Device> devices = realm.where(Device.class)
                            .findAll();
                    for(Device d : devices) {
                        if(d.getCounter() != 0) {
                            d.setCounter(0);
                        } else {
                            d.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Deletes the device with this primary key in a background transaction.
     */
    public void deleteDevice(final int stid) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Device d = realm.where(Device.class)
                            .equalTo("stid", stid)
                            .findFirst();
                    d.deleteFromRealm();
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Detached copies of every stored setting; changes made to them are not written back.
     */
    public ArrayList<Setting> getSettings() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<Setting> results = mRealm.where(Setting.class).findAll();
        return new ArrayList<Setting>(mRealm.copyFromRealm(results));
    }

    public ArrayList<Device> getDevices() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<Device> results = mRealm.where(Device.class).findAll();
        return new ArrayList<Device>(mRealm.copyFromRealm(results));
    }

    /**
     * Returns a detached copy of the device with this stid.
     */
    public Device getDevice(int stid) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        Device device = mRealm.where(Device.class).equalTo("stid", stid).findFirst();
        return mRealm.copyFromRealm(device);
    }

    /**
     * Builds a serial string from two data types: the three value bytes of type 54 as characters,
     * then the value bytes of type 55 read as one 24-bit hex number and printed in decimal. E.g.
     * 41 42 43 and 00 30 39 give ABC12345. Each part is left out when its type is absent.
     */
    public String getSerial(Device d) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();

        String serial = "";
        StringBuilder sbSerialNumber = new StringBuilder(6);
        DataType info = getDataType(d, "54");
        if (info != null) {
            sbSerialNumber.append((char) Integer.parseInt(info.getVal2(), 16))
                    .append((char) Integer.parseInt(info.getVal3(), 16))
                    .append((char) Integer.parseInt(info.getVal4(), 16));
        }
        info = getDataType(d, "55");
        if (info != null) {
            serial = info.getVal2() + info.getVal3() + info.getVal4();
            int sn = Integer.parseInt(serial, 16);
            sbSerialNumber.append(sn);
        }
        return sbSerialNumber.toString();
    }

    public int countDevices() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        return mRealm.where(Device.class).findAll().size();
    }

    /**
     * True only when exactly one device is stored and it reports firmware 0.0, the marker storeNet
     * writes at address 80 and for stid 0.
     */
    public boolean checkBootloader() {
        ArrayList<Device> devices = getDevices();
        if(devices.size() == 1) {
            Device d = devices.get(0);
            if(d.getFirmwareVersion() == 0 && d.getFirmwareRelease() == 0) return true;
        }
        return false;
    }

    /**
     * Returns a live object from mRealm, not a copy, so it can be read only until close() and only
     * on mRealm's thread.
     */
    public Device getBootloaderDevice() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        return mRealm.where(Device.class).equalTo("firmwareVersion", 0).equalTo("firmwareRelease", 0).findFirst();
    }

    /**
     * Returns the stid of the first device that matches one of two rules: address 83 with firmware
     * below 4.3 (version under 4, or version 4 with release up to 2), or address 85 with version
     * under 4. Returns -1 when none matches. E.g. an 83 device at 4.2 matches, one at 4.3 does
     * not.
     */
    public int checkEmergencyDevice() {
        ArrayList<Device> devices = getDevices();
        if(!devices.isEmpty()) {
            for (Device d : devices) {
                if (d.getIndirizzo().equals("83")) {
                    if(d.getFirmwareVersion() < 4) {
                        return d.getStid();
                    }
                    else if(d.getFirmwareVersion() == 4) {
                        if(d.getFirmwareRelease() <= 2) {
                            return d.getStid();
                        }
                    }
                } else if (d.getIndirizzo().equals("85")) {
                    if (d.getFirmwareVersion() < 4) {
                        return d.getStid();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Records a new firmware version and release in the background; an unknown stid is ignored.
     */
    public void saveFirmwareUpdate(final int stid, final int version, final int release) {
        Realm realm = null;
            try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Device device = realm.where(Device.class).equalTo("stid", stid).findFirst();
                    if(device != null) {
                        device.setFirmwareVersion(version);
                        device.setFirmwareRelease(release);
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Flags which device groups are present: index 1 for 81, 2 for 83 or 84, 3 for 85, 4 for 87, 5
     * for 86 or C6, 6 for CB. Index 0 is set when more than one group is present, e.g. 81 and 85
     * set indexes 1, 3 and 0.
     */
    public Boolean[] getTabDevices() {
        Boolean[] tab = new Boolean[7];
        Arrays.fill(tab, false);
        Device device = checkDeviceFamily("81");
        if(device != null) {
            tab[1] = true;
        }

        device = checkDeviceFamily("83");
        if(device != null) {
            tab[2] = true;
        }

        device = checkDeviceFamily("84");
        if(device != null) {
            tab[2] = true;
        }

        device = checkDeviceFamily("85");
        if(device != null) {
            tab[3] = true;
        }

        device = checkDeviceFamily("86");
        if(device != null) {
            tab[5] = true;
        }

        device = checkDeviceFamily("87");
        if(device != null) {
            tab[4] = true;
        }

        device = checkDeviceFamily("C6");
        if(device != null) {
            tab[5] = true;
        }

        device = checkDeviceFamily("CB");
        if(device != null) {
            tab[6] = true;
        }
        // tab[0] is still false at this point, so only the group flags are counted.
        int count = 0;
        for (Boolean t : tab) {
            if (t) count++;
        }
        if(count > 1) tab[0] = true;
        return tab;
    }

    /**
     * Counts devices per group, grouped differently from getTabDevices: 81 in 1; 83, 84, C6 and 86
     * summed in 2; 85 in 3; 87 and CB summed in 4. Index 5 is never filled. When more than one
     * group is non-empty, index 0 holds how many are, e.g. one 81 and two 85 devices give 2, 1, 0,
     * 2, 0, 0.
     */
    public int[] getTabDevicesCount() {
        int[] tab = new int[6];
        Arrays.fill(tab, 0);
        int count = getDevicesByFamily("81").size();
        if(count != 0) tab[1] = count;

        count = getDevicesByFamily("83").size();
        if(count != 0) tab[2] += count;

        count = getDevicesByFamily("84").size();
        if(count != 0) tab[2] += count;

        count = getDevicesByFamily("C6").size();
        if(count != 0) tab[2] += count;

        count = getDevicesByFamily("86").size();
        if(count != 0) tab[2] += count;

        count = getDevicesByFamily("85").size();
        if(count != 0) tab[3] = count;

        count = getDevicesByFamily("87").size();
        if(count != 0) tab[4] = count;

        count = getDevicesByFamily("CB").size();
        if(count != 0) tab[4] += count;

        count = 0;
        for (int t : tab) {
            if (t > 0) count++;
        }
        if(count > 1) tab[0] = count;
        return tab;
    }

    /**
     * Returns the first device whose address equals family exactly, as a live object of mRealm.
     * CI-bus addresses are stored in uppercase, so C6 or CB must be passed in uppercase.
     */
    public Device checkDeviceFamily(String family) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        return mRealm.where(Device.class).equalTo("indirizzo", family).findFirst();
    }

    private ArrayList<Device> getDevicesByFamily(String family) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<Device> results = mRealm.where(Device.class).equalTo("indirizzo", family).findAll();
        return new ArrayList<Device>(mRealm.copyFromRealm(results));
    }

    public ArrayList<Device> getCiBusDevices() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        // CI-bus devices are those whose stored address starts with an uppercase C, as storeNet
        // writes them.
        RealmResults<Device> results = mRealm.where(Device.class).beginsWith("indirizzo", "C").findAll();
        return new ArrayList<Device>(mRealm.copyFromRealm(results));
    }

    /**
     * Builds a Freshjet from the CB device's data types 97 and 98. When the device or either type
     * is missing, the matching packet is not set on the returned object.
     */
    public Freshjet getFreshjet() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        Device device = mRealm.where(Device.class).equalTo("indirizzo", "CB").findFirst();
        Freshjet freshjet = new Freshjet();
        if(device != null) {
            RealmList<DataType> dataTypesProg = device.getDataTypes();
            DataType freshjetStatus = null, errorStatus = null;
            if(dataTypesProg != null)  {
                freshjetStatus = dataTypesProg.where().contains("type", "97").findFirst();
            }
            if(dataTypesProg != null) {
                errorStatus = dataTypesProg.where().contains("type", "98").findFirst();
            }

            if(freshjetStatus != null) freshjet.setPacketOne(freshjetStatus);
            if(errorStatus != null) freshjet.setPacketTwo(errorStatus);
        }
        return freshjet;
    }

    /**
     * Linear scan for the first data type whose code equals type exactly. It works on detached
     * copies too and returns null when the code is absent.
     */
    private DataType getDataType(Device device, String type) {
        for(DataType dataType : device.getDataTypes()) {
            if(dataType.getType().equals(type)) return dataType;
        }
        return null;
    }
    
    /**
     * Returns, as a live object, the device that storeNet flagged as connected through the high
     * nibble of its sub-address.
     */
    public Device getConnectedAt() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        return mRealm.where(Device.class).equalTo("connectedAt", true).findFirst();
    }

    /**
     * Collects one data type code across all devices, whatever their address.
     */
    private ArrayList<DataType> getAllDataTypes(String type) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<DataType> results = mRealm.where(DataType.class).equalTo(PROPERTY_TYPE, type).findAll();
        return new ArrayList<DataType>(mRealm.copyFromRealm(results));
    }

    /**
     * Returns four values for the 85 battery devices: [0] mean voltage, [1] summed current, [2]
     * state of charge, [3] remaining time in minutes. Type 02 holds the voltage in val1-val2 and
     * the signed current in val3-val4, both in hundredths; type 0b val1 holds the charge in
     * percent; type 07 val3-val4 holds the capacity.
     */
    public Float[] getServizi() {
        Float[] values = new Float[4];
        float socTot = 0;
        int index = 0;
        int tensione = 0;
        int index1 = 0;
        int corrente = 0;
        int soc = 0;
        float numAh;
        float chAh = 0, disAh = 0;
        ArrayList<Device> devices = getDevicesByFamily("85");
        for(Device d: devices) {
            DataType dataType = getDataType(d, "02");
            if(dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                // Readings of 500 or less (5.00 after scaling) are left out of the voltage mean,
                // and zero currents are left out of the current count.
                if(t > 500) {
                    index++;
                    tensione += t;
                }
                // Currents are summed, not averaged, so values[1] is the total over all devices.
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }

            dataType = getDataType(d, "0b");
            if(dataType != null) {
                // soc is not reset between devices, so a device without type 0b uses the previous
                // device's charge in the Ah split below.
                soc = getValueFromHex("00", dataType.getVal1());
            }

            dataType = getDataType(d, "07");
            if(dataType != null) {
                numAh = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                socTot += numAh;
                if(soc != 0 && numAh != 0) {
                    // chAh collects the charged Ah and disAh the remaining Ah, e.g. 100 Ah at 80%
                    // adds 80 to chAh and 20 to disAh.
                    chAh += ((soc / 100f) * numAh);
                    disAh += (numAh * (1 - (soc / 100f)));
                }
            }
        }
        // Without any 85 device, the figures fall back to type 02 data from every device and the
        // highest 0b charge found; the remaining time then stays 0.
        if(devices.size() == 0) {
            ArrayList<DataType> dataTypes = getAllDataTypes("02");
            if(dataTypes != null) {
                for(DataType dataType: dataTypes) {
                    int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                    if(t > 500) {
                        index++;
                        tensione += t;
                    }
                    int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                    if (c != 0) {
                        index1++;
                        corrente += c;
                    }
                }
            }
            dataTypes = getAllDataTypes("0b");
            if(dataTypes != null) {
                for(DataType dataType: dataTypes) {
                    int s = getValueFromHex("00", dataType.getVal1());
                    if(s > soc) soc = s;
                }
            }
        }
        // The integer division happens before scaling, e.g. 1325 and 1330 give 2655 / 2 = 1327,
        // then 13.27, which rounds to 13.3.
        if(index > 0) values[0] = formatNumber((tensione / index) / 100f);
        else values[0] = 0f;

        values[3] = 0f;
        if(index1 > 0) {
            values[1] = formatNumber(corrente / 100f);

            if (devices.size() > 0) {
                // E.g. disAh 20 at a current of 10.0 gives 120 minutes. A current below -0.5 uses
                // chAh and gives a negative time, and a current between -0.5 and 0.5 leaves the
                // time at 0.
                if (values[1] > .5) {
                    //tempo = ahDSC/Iavg * 60
                    values[3] = (disAh / values[1]) * 60;
                } else if (values[1] < -0.5) {
                    values[3] = (chAh / values[1]) * 60;
                }
            }
        } else {
            values[1] = 0f;
        }
        // With several batteries the charge is recomputed weighted by capacity, e.g. 100 Ah at 80%
        // and 100 Ah at 60% give chAh 140 over socTot 200, so 70.
        if(devices.size() > 1) {
            float socPercentage = Math.round((chAh / socTot) * 100);
            values[2] = socPercentage;
        } else {
            values[2] = (float)soc;
        }
        return values;
    }

    /**
     * Averages the valid voltages and sums the currents of type 01 data across all devices, with
     * the same filters and scaling as getServizi.
     */
    public Float[] getMotore() {
        Float[] values = new Float[2];
        int index = 0;
        int tensione = 0;
        int index1 = 0;
        int corrente = 0;
        ArrayList<DataType> dataTypes = getAllDataTypes("01");
        if(dataTypes != null) {
            for(DataType dataType: dataTypes) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if(t > 500) {
                    index++;
                    tensione += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }
        }

        if(index > 0) values[0] = formatNumber((tensione / index) / 100f);
        else values[0] = 0f;

        if(index1 > 0) values[1] = formatNumber(corrente / 100f);
        else values[1] = 0f;
        return values;
    }

    /**
     * Builds one Battery per 85 device from that device's own data types, then writes pack-wide
     * figures into every battery: mean voltage, summed current and remaining time, plus, when
     * there is more than one battery, the capacity-weighted charge and the total energy.
     */
    public ArrayList<Battery> getLitio() {
        ArrayList<Battery> batteries = new ArrayList<>();
        float socTot = 0, wHTot = 0;
        int index = 0, index1 = 0, tensione = 0, corrente = 0;
        float disAh = 0, chAh = 0;
        ArrayList<Device> devices = getDevicesByFamily("85");
        for(Device d: devices) {
            Battery battery = new Battery();
            DataType dataType = getDataType(d, "02");
            if (dataType != null) {

                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index++;
                    tensione += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }
            dataType = getDataType(d, "0b");
            if (dataType != null) {
                battery.soc = getValueFromHex("00", dataType.getVal1());
            }
            dataType = getDataType(d, "0c");
            if (dataType != null) {
                // Temperature is stored in tenths offset by 500, e.g. raw 750 gives 25.0 and raw
                // 400 gives -10.0.
                battery.temperatura = (getValueFromHex(dataType.getVal1(), dataType.getVal2()) - 500f) / 10;
            }
            dataType = getDataType(d, "0e");
            if (dataType != null) {
                battery.salute = getValueFromHex("00", dataType.getVal1());
            }
            dataType = getDataType(d, "36");
            if (dataType != null) {
                battery.wattHour = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                wHTot += battery.wattHour;
            }
            dataType = getDataType(d, "07");
            if (dataType != null) {
                battery.capacita = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                socTot += battery.capacita;
                if (battery.soc != 0 && battery.capacita != 0) {
                    chAh += (battery.capacita * (battery.soc / 100f));
                    disAh += (battery.capacita * (1 - (battery.soc / 100f)));
                }
            }
            dataType = getDataType(d, "56");
            if (dataType != null) {
                float c1 = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                float c2 = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                // Cell readings are divided by 1000, e.g. 3312 gives 3.312; a missing cell (raw 0,
                // or ffff, which getValueFromHex maps to 0) shows 0.
                battery.cell1 = c1 > 0 ? c1 / 1000f : 0f;
                battery.cell2 = c2 > 0 ? c2 / 1000f : 0f;
            }
            dataType = getDataType(d, "57");
            if (dataType != null) {
                float c3 = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                float c4 = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                battery.cell3 = c3 > 0 ? c3 / 1000f : 0f;
                battery.cell4 = c4 > 0 ? c4 / 1000f : 0f;
            }
            dataType = getDataType(d, "60");
            if (dataType != null) {
                if (dataType.getVal1() != null) {
                    // status is the top two bits of val1 (0 to 3); in val2, bit 1 is dcdc and bit
                    // 0 is heater, e.g. val2 03 sets both.
                    String val1 = Integer.toBinaryString(Integer.parseInt(dataType.getVal1(), 16));
                    val1 = "00000000".substring(val1.length()) + val1;
                    val1 = val1.substring(0, 2);
                    battery.status = Integer.parseInt(val1, 2);

                    String val2 = Integer.toBinaryString(Integer.parseInt(dataType.getVal2(), 16));
                    val2 = "00000000".substring(val2.length()) + val2;
                    battery.dcdc = val2.charAt(6) == '1';
                    battery.heater = val2.charAt(7) == '1';
                }
            }
            batteries.add(battery);
        }

        for(Battery b : batteries) {
            // Unlike getServizi, the sum is cast to float first, so 2655 / 2 gives 13.275 instead
            // of 13.27 before rounding to one decimal.
            if(index > 0) b.tensione = formatNumber((float)tensione / index / 100f);
            else b.tensione = 0f;

            if(index1 > 0) {
                b.corrente = formatNumber(corrente / 100f);
                if (b.corrente > .5) {
                    b.tempo = (disAh / b.corrente) * 60;
                } else if (b.corrente < -0.5) {
                    b.tempo = (chAh / b.corrente) * 60;
                } else {
                    b.tempo = 0f;
                }
            } else {
                b.corrente = 0f;
            }

            // A single battery keeps its own soc and wattHour; with several batteries, each one
            // shows the pack values.
            if (batteries.size() > 1) {
                b.soc = Math.round((chAh / socTot) * 100);
                b.wattHour = wHTot;
            }
        }
        return batteries;
    }

    /**
     * Summarises the 81 devices into seven values: [0] mean voltage and [1] summed current from
     * type 02, [2] mean voltage and [3] mean current from type 01, [4] a time from type 35, [5] a
     * status from type 60, [6] the highest charge from type 0b.
     */
    public Float[] getSunControl() {
        Float[] values = new Float[7];
        int index = 0;
        int tensione = 0;
        int index1 = 0;
        int corrente = 0;
        int index3 = 0;
        int tensione2 = 0;
        int index4 = 0;
        int corrente2 = 0;
        int tempoDes = 0;
        int soc = 0;
        int status = 0;
        ArrayList<Device> devices = getDevicesByFamily("81");
        for(Device d: devices) {
            DataType dataType = getDataType(d, "02");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index++;
                    tensione += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }

            dataType = getDataType(d, "01");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index3++;
                    tensione2 += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index4++;
                    corrente2 += c;
                }
            }

            dataType = getDataType(d, "0b");
            if(dataType != null) {
                int s = getValueFromHex("00", dataType.getVal1());
                if(s > soc) soc = s;
            }

            // The val3-val4 reading wins over val1-val2 when it is positive; across devices, the
            // last device with a positive reading decides.
            dataType = getDataType(d, "35");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                int o = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (t > 0) {
                    tempoDes = t;
                }
                if (o > 0) {
                    tempoDes = o;
                }
            }

            dataType = getDataType(d, "60");
            if (dataType != null) {
                if (dataType.getVal2() != null) {
                    String val2 = Integer.toBinaryString(Integer.parseInt(dataType.getVal2(), 16));
                    val2 = "00000000".substring(val2.length()) + val2;
                    // status is the low nibble of val2, e.g. 0x25 gives 5; the last device with
                    // type 60 decides.
                    val2 = val2.substring(4);
                    status = Integer.parseInt(val2, 2);
                }
            }
        }

        if(index > 0) values[0] = formatNumber((tensione / index) / 100f);
        else values[0] = 0f;

        if(index1 > 0) values[1] = formatNumber(corrente / 100f);
        else values[1] = 0f;

        if(index3 > 0) values[2] = formatNumber((tensione2 / index3) / 100f);
        else values[2] = 0f;

        // Unlike values[1], the type 01 current is averaged over the devices that reported one.
        if(index4 > 0) values[3] = formatNumber((corrente2 / index4) / 100f);
        else values[3] = 0f;

        values[4] = (float)tempoDes;
        values[5] = (float)status;
        values[6] = (float)soc;
        return values;
    }

    /**
     * Same aggregation as getSunControl over the 83 and 84 devices, but with soc, time and status
     * in slots 4, 5 and 6 and the device count in slot 7.
     */
    public Float[] getDCDC() {
        Float[] values = new Float[8];
        int index = 0;
        int tensione = 0;
        int index1 = 0;
        int corrente = 0;
        int index3 = 0;
        int tensione2 = 0;
        int index4 = 0;
        int corrente2 = 0;
        int tempoDes = 0;
        int soc = 0;
        int status = 0;
        ArrayList<Device> devices1 = getDevicesByFamily("83");
        ArrayList<Device> devices2 = getDevicesByFamily("84");
        // The 83 devices come first, so for types 35 and 60, where the last device wins, an 84
        // device overrides an 83 one.
        List<Device> devices  = new ArrayList<Device>();
        devices.addAll(devices1);
        devices.addAll(devices2);
        for(Device d: devices) {
            DataType dataType = getDataType(d, "02");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index++;
                    tensione += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }

            dataType = getDataType(d, "01");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index3++;
                    tensione2 += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index4++;
                    corrente2 += c;
                }
            }

            dataType = getDataType(d, "0b");
            if(dataType != null && dataType.getVal1() != null) {
                int s = Integer.parseInt(dataType.getVal1(), 16);
                if(s > soc) soc = s;
            }

            dataType = getDataType(d, "35");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                int o = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (t > 0) {
                    tempoDes = t;
                }
                if (o > 0) {
                    tempoDes = o;
                }
            }

            dataType = getDataType(d, "60");
            if (dataType != null) {
                if (dataType.getVal2() != null) {
                    String val2 = Integer.toBinaryString(Integer.parseInt(dataType.getVal2(), 16));
                    val2 = "00000000".substring(val2.length()) + val2;
                    val2 = val2.substring(4);
                    status = Integer.parseInt(val2, 2);
                }
            }
        }

        if(index > 0) values[0] = formatNumber((tensione / index) / 100f);
        else values[0] = 0f;

        if(index1 > 0) values[1] = formatNumber(corrente / 100f);
        else values[1] = 0f;

        if(index3 > 0) values[2] = formatNumber((tensione2 / index3) / 100f);
        else values[2] = 0f;

        if(index4 > 0) values[3] = formatNumber((corrente2 / index4) / 100f);
        else values[3] = 0f;

        values[4] = (float)soc;
        values[5] = (float)tempoDes;
        values[6] = (float)status;

        values[7] = (float)devices.size();
        return values;
    }

    /**
     * Aggregates the C6 and 86 devices into [0] mean voltage, [1] summed current, [2] device count
     * and [3] a state code taken from type 60.
     */
    public Float[] getACDC() {
        Float[] values = new Float[4];
        int index = 0;
        int tensione = 0;
        int index1 = 0;
        int corrente = 0;
        int state = 0;
        ArrayList<Device> devices1 = getDevicesByFamily("C6");
        ArrayList<Device> devices2 = getDevicesByFamily("86");
        List<Device> devices  = new ArrayList<Device>();
        devices.addAll(devices1);
        devices.addAll(devices2);
        values[3] = 0f;
        for(Device d: devices) {
            DataType dataType = getDataType(d, "02");
            if (dataType != null) {
                int t = getValueFromHex(dataType.getVal1(), dataType.getVal2());
                if (t > 500) {
                    index++;
                    tensione += t;
                }
                int c = getSignedValueFromHex(dataType.getVal3(), dataType.getVal4());
                if (c != 0) {
                    index1++;
                    corrente += c;
                }
            }

            // State code: 1 when the low nibble of val2 is nonzero, 2 when bit 0 of val1 is set, 3
            // when both top bits of val1 are set. Later checks override earlier ones, e.g. val1 c1
            // gives 3. A later device with any of these conditions overwrites an earlier device's
            // code, while a device with none leaves it unchanged.
            dataType = getDataType(d, "60");
            if (dataType != null) {
                String val2 = Integer.toBinaryString(Integer.parseInt(dataType.getVal2(), 16));
                val2 = "00000000".substring(val2.length()) + val2;
                val2 = val2.substring(4, 8);
                state = Integer.parseInt(val2, 2);
                if(state != 0) {
                    values[3] = 1f;
                }

                String val1 = Integer.toBinaryString(Integer.parseInt(dataType.getVal1(), 16));
                val1 = "00000000".substring(val1.length()) + val1;
                if(Integer.parseInt(val1.substring(7, 8), 2) == 1) {
                    values[3] = 2f;
                }
                if(Integer.parseInt(val1.substring(0, 2), 2) == 3) {
                    values[3] = 3f;
                }
            }
        }

        if(index > 0) values[0] = formatNumber((tensione / index) / 100f);
        else values[0] = 0f;

        if(index1 > 0) values[1] = formatNumber(corrente / 100f);
        else values[1] = 0f;

        values[2] = (float)devices.size();
        return values;
    }

    /**
     * True when any 87 device reports a nonzero value in the top two bits of type 60 val1.
     */
    public boolean getInverter() {
        boolean isEnabled = false;
        ArrayList<Device> devices = getDevicesByFamily("87");
        for(Device d: devices) {
            DataType dataType = getDataType(d, "60");
            if (dataType != null) {
                if (dataType.getVal1() != null) {
                    String val1 = Integer.toBinaryString(Integer.parseInt(dataType.getVal1(), 16));
                    val1 = "00000000".substring(val1.length()) + val1;
                    val1 = val1.substring(0, 2);
                    Integer value1 = Integer.parseInt(val1, 2);
                    if(value1 != 0) isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Detached copies of the settings with this type code.
     */
    private ArrayList<Setting> getSetingsByType(String type) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<Setting> results = mRealm.where(Setting.class).equalTo(PROPERTY_TYPE, type).findAll();
        return new ArrayList<Setting>(mRealm.copyFromRealm(results));
    }

    /**
     * Returns the live setting from mRealm, or null. The set methods read the current values from
     * it to keep the bits they do not change.
     */
    public Setting getSetting(String type) {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        return mRealm.where(Setting.class)
                .equalTo(PROPERTY_TYPE, type)
                .findFirst();
    }

    /**
     * Builds a b1 settings frame that carries the current local time packed into 32 bits across
     * bytes 9-12: day in 5 bits, month 4, years since 2000 6, hour 5, minute 6, second 6.
     */
    public byte[] setDateTime() {
        byte[] buff = new byte[13];
        try {
            // UTF-8 is always available on the Java platform, so the checked exception caught
            // below is not expected.
            byte[] scritta = "APP+IMP=".getBytes("UTF-8");
            System.arraycopy(scritta, 0, buff, 0, scritta.length);
            buff[8] = (byte)Integer.parseInt("b1", 16);
            Calendar now = Calendar.getInstance();
            String day = Integer.toBinaryString(now.get(Calendar.DAY_OF_MONTH));
            day = "00000".substring(day.length()) + day;

            String mounth = Integer.toBinaryString(now.get(Calendar.MONTH) + 1);
            mounth = "0000".substring(mounth.length()) + mounth;

            // Six bits hold years since 2000 only up to 63; a wider binary string would make the
            // padding substring throw.
            String year = Integer.toBinaryString(now.get(Calendar.YEAR) - 2000);
            year = "000000".substring(year.length()) + year;

            // E.g. hour 13 becomes 01101.
            String hours = Integer.toBinaryString(now.get(Calendar.HOUR_OF_DAY));
            hours = "00000".substring(hours.length()) + hours;

            String mins = Integer.toBinaryString(now.get(Calendar.MINUTE));
            mins = "000000".substring(mins.length()) + mins;

            String secs = Integer.toBinaryString(now.get(Calendar.SECOND));
            secs = "000000".substring(secs.length()) + secs;

            String datetime = day + mounth + year + hours + mins + secs;

            // The 32-digit string is cut into four bytes, most significant first; casting values
            // above 127 to byte keeps their bit pattern.
            buff[9] = (byte) Integer.parseInt(datetime.substring(0, 8), 2);
            buff[10] = (byte) Integer.parseInt(datetime.substring(8, 16), 2);
            buff[11] = (byte) Integer.parseInt(datetime.substring(16, 24), 2);
            buff[12] = (byte) Integer.parseInt(datetime.substring(24), 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buff;
    }

    /**
     * Total capacity over all 85 devices, from type 07 val3-val4.
     */
    public int getAhLitio() {
        int ahSettings;
        int ah = 0;

        ArrayList<Device> devices = getDevicesByFamily("85");
        for(Device d: devices) {
            DataType dataType = getDataType(d, "07");
            if (dataType != null) {
                ahSettings = getValueFromHex(dataType.getVal3(), dataType.getVal4());
                ah += ahSettings;
            }
        }
        return ah;
    }

    /**
     * Reads setting b2: its val1 and val2 form 16 bits, with the charge Ah in the top 12 and the
     * discharge value in the low 4. E.g. 06 and 45 give 0000011001000101, so 100 and 5. Without
     * the setting both values are 0.
     */
    public int[] getAhSettings() {
        int[] values = new int[2];
        Setting setting = getSetting("b2");
        if (setting != null) {
            String val1 = Integer.toBinaryString(Integer.parseInt(setting.getVal1(), 16));
            val1 = "00000000".substring(val1.length()) + val1;
            String val2 = Integer.toBinaryString(Integer.parseInt(setting.getVal2(), 16));
            val2 = "00000000".substring(val2.length()) + val2;
            val1 = val1 + val2;

            String chAh = val1.substring(0, 12);
            String disAh = val1.substring(12);

            int ahChSettings = Integer.parseInt(chAh, 2);
            int ahDisSettings = Integer.parseInt(disAh, 2);

            values[0] = ahChSettings;
            values[1] = ahDisSettings;
        }
        return values;
    }

    /**
     * Inverse of getAhSettings: ahCh fills 12 bits and ahDis 4 bits, so they must stay within
     * 0-4095 and 0-15, or the padding substring throws. Bytes 11-12 keep the stored val3 and val4,
     * or 00 when no b2 is stored.
     */
    public byte[] setAhSettings(int ahCh, int ahDis) {
        byte[] buff = new byte[13];
        Setting setting = getSetting("b2");
        try {
            byte[] scritta = "APP+IMP=".getBytes("UTF-8");
            System.arraycopy(scritta, 0, buff, 0, scritta.length);
            buff[8] = (byte)Integer.parseInt("b2", 16);
            String setA = Integer.toBinaryString(ahCh);
            setA = "000000000000".substring(setA.length()) + setA;
            String setA2 = Integer.toBinaryString(ahDis);
            setA2 = "0000".substring(setA2.length()) + setA2;
            setA += setA2;
            buff[9] = (byte) Integer.parseInt(setA.substring(0, 8), 2);
            buff[10] = (byte) Integer.parseInt(setA.substring(8), 2);
            if (setting != null) {
                buff[11] = (byte) Integer.parseInt(setting.getVal3(), 16);
                buff[12] = (byte) Integer.parseInt(setting.getVal4(), 16);
            } else {
                buff[11] = (byte) Integer.parseInt("00", 16);
                buff[12] = (byte) Integer.parseInt("00", 16);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return buff;
    }

    /**
     * The charge profile is the low nibble of setting b0's val2, e.g. 13 gives 3; 5 is returned
     * when no b0 has been received.
     */
    public int getProfiloCarica() {
        int profiloCarica;
        Setting setting = getSetting("b0");
        if (setting != null) {
            String val2 = Integer.toBinaryString(Integer.parseInt(setting.getVal2(), 16));
            val2 = "00000000".substring(val2.length()) + val2;
            String pDS = val2.substring(val2.length() - 4);
            profiloCarica = Integer.parseInt(pDS, 2);
        } else {
            profiloCarica = 5;
        }
        return profiloCarica;
    }

    /**
     * Builds a b0 frame that puts the charge profile (0-15) in the low nibble of byte 10. With a
     * stored b0, every other bit is copied from it. Without one, defaults are sent: byte 9 is 0x10
     * and the high nibble of byte 10 is the language code taken from lingua.
     */
    public byte[] setProfiloCarica(int settingsProfile, String lingua) {
        String pDS;
        String lang;
        String pDSF;
        byte[] buff = new byte[13];
        Setting setting = getSetting("b0");
        if (setting != null) {
            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte) Integer.parseInt("b0", 16);
                buff[9] = (byte) Integer.parseInt(setting.getVal1(), 16);

                String val2 = Integer.toBinaryString(Integer.parseInt(setting.getVal2(), 16));
                val2 = "00000000".substring(val2.length()) + val2;
                pDS = val2.substring(0, val2.length() - 4);
                pDSF = Integer.toBinaryString(settingsProfile);
                pDSF = "0000".substring(pDSF.length()) + pDSF;
                buff[10] = (byte) Integer.parseInt(pDS + pDSF, 2);
                buff[11] = (byte) Integer.parseInt(setting.getVal3(), 16);
                buff[12] = (byte) Integer.parseInt(setting.getVal4(), 16);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte)Integer.parseInt("b0", 16);
                pDSF = Integer.toBinaryString(settingsProfile);
                pDSF = "0000".substring(pDSF.length()) + pDSF;
                // Language codes: it 0, en 1, fr 2, de 3, nl 4, es 5; null or any other code falls
                // back to 0.
                lang = "0000";
                if(lingua != null) {
                    switch (lingua) {
                        case "it":
                            lang = "0000";
                            break;
                        case "en":
                            lang = "0001";
                            break;
                        case "fr":
                            lang = "0010";
                            break;
                        case "de":
                            lang = "0011";
                            break;
                        case "nl":
                            lang = "0100";
                            break;
                        case "es":
                            lang = "0101";
                            break;
                    }
                }

                pDS = lang + pDSF;
                // Same default byte 9 that setSilentMode sends without a stored b0 when silent
                // mode is off.
                buff[9] = (byte) Integer.parseInt("00010000", 2);
                buff[10] = (byte) Integer.parseInt(pDS, 2);
                buff[11] = (byte) Integer.parseInt("00", 16);
                buff[12] = (byte) Integer.parseInt("00", 16);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Decodes the custom charge profile from settings b4 and b5 into six values: [0] and [2] the
     * top 10 bits of b4's val1-val2 and val3-val4, [1] the top 10 bits of b5's val1-val2, [3] the
     * top 8 bits of b5's val3-val4, [4] and [5] its next two bits. E.g. 7d 00 gives 0111110100,
     * which is 500. A missing setting leaves its slots at zero.
     */
    public int[] getCustomProfile() {
        int[] values = new int[6];
        Setting setting = getSetting("b4");
        if(setting != null) {
            String val1 = getBinFromHex(setting.getVal1());
            String val2 = getBinFromHex(setting.getVal2());
            String val3 = getBinFromHex(setting.getVal3());
            String val4 = getBinFromHex(setting.getVal4());

            String val12 = val1 + val2;
            val12 = val12.substring(0, 10);
            String val34 = val3 + val4;
            val34 = val34.substring(0, 10);
            values[0] = Integer.parseInt(val12, 2);
            values[2] = Integer.parseInt(val34, 2);
        }

        setting = getSetting("b5");
        if(setting != null) {
            String val1 = getBinFromHex(setting.getVal1());
            String val2 = getBinFromHex(setting.getVal2());

            String val3 = getBinFromHex(setting.getVal3());
            String val4 = getBinFromHex(setting.getVal4());

            String val12 = val1 + val2;
            val12 = val12.substring(0, 10);
            values[1] = Integer.parseInt(val12, 2);

            val12 = val3 + val4;
            String settings8 = val12.substring(0, 8);
            values[3] = Integer.parseInt(settings8, 2);
            String settings9 = val12.charAt(8) + "";
            values[4] = Integer.parseInt(settings9, 2);
            String settings10 = val12.charAt(9) + "";
            values[5] = Integer.parseInt(settings10, 2);
        }
        return values;
    }

    /**
     * Writes two values in tenths, e.g. 14.4 becomes 144, each into the top 10 bits of a 16-bit
     * pair, so the inputs must round to 0-1023. The low 6 bits of each pair come from the stored
     * b4. Without a stored b4, the returned buffer is all zeros, with no prefix and no type byte.
     */
    public byte[] setCustomProfileB4(double flt, double absTempMin) {
        byte[] buff = new byte[13];
        int ssint = (int) Math.round((flt * 10));
        int abstr = (int) Math.round((absTempMin * 10));
        Setting setting = getSetting("b4");
        if(setting != null) {
            String val1 = getBinFromHex(setting.getVal1());
            String val2 = getBinFromHex(setting.getVal2());
            String val3 = getBinFromHex(setting.getVal3());
            String val4 = getBinFromHex(setting.getVal4());
            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte) Integer.parseInt("b4", 16);

                String setB4_1 = Integer.toBinaryString(ssint);
                setB4_1 = "0000000000".substring(setB4_1.length()) + setB4_1;
                String val12 = val1 + val2;
                // Keeps the six low bits of the stored pair, which this frame does not change.
                val12 = val12.substring(val12.length() - 6);
                setB4_1 = setB4_1 + val12;
                buff[9] = (byte) Integer.parseInt(setB4_1.substring(0, 8), 2);
                buff[10] = (byte) Integer.parseInt(setB4_1.substring(8, 16), 2);

                String setB4_2 = Integer.toBinaryString(abstr);
                setB4_2 = "0000000000".substring(setB4_2.length()) + setB4_2;
                val12 = val3 + val4;
                val12 = val12.substring(val12.length() - 6);
                setB4_2 = setB4_2 + val12;
                buff[11] = (byte) Integer.parseInt(setB4_2.substring(0, 8), 2);
                buff[12] = (byte) Integer.parseInt(setB4_2.substring(8, 16), 2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Writes tempRif in tenths into the top 10 bits of bytes 9-10, then tempAss, a decimal string
     * of 0-255, in 8 bits, followed by the tempRun and swIon flags (ON gives 1, anything else 0).
     * These match slots 3, 4 and 5 of getCustomProfile. The low 6 bits of each pair are copied
     * from the stored b5; without one, the buffer stays all zeros.
     */
    public byte[] setCustomProfileB5(double tempRif, String tempAss, String tempRun, String swIon) {
        byte[] buff = new byte[13];
        int tref = (int) Math.round((tempRif * 10));
        int tass = Integer.parseInt(tempAss);
        int dis, chi;
        if(swIon.equals("ON")) chi = 1;
        else chi = 0;

        if(tempRun.equals("ON")) dis = 1;
        else dis = 0;
        Setting setting = getSetting("b5");
        if(setting != null) {
            String val1 = getBinFromHex(setting.getVal1());
            String val2 = getBinFromHex(setting.getVal2());

            String val3 = getBinFromHex(setting.getVal3());
            String val4 = getBinFromHex(setting.getVal4());

            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte)Integer.parseInt("b5", 16);
                String setB5_1 = Integer.toBinaryString(tref);
                setB5_1 = "0000000000".substring(setB5_1.length()) + setB5_1;
                String val12 = val1 + val2;
                val12 = val12.substring(val12.length() - 6);
                setB5_1 = setB5_1 + val12;
                buff[9] = (byte) Integer.parseInt(setB5_1.substring(0, 8), 2);
                buff[10] = (byte) Integer.parseInt(setB5_1.substring(8, 16), 2);

                String setB5_2 = Integer.toBinaryString(tass);
                String settings1 = Integer.toBinaryString(dis);
                String settings2 = Integer.toBinaryString(chi);

                setB5_2 = "00000000".substring(setB5_2.length()) + setB5_2;
                val12 = val3 + val4;
                val12 = val12.substring(val12.length() - 6);
                // Order inside bytes 11-12: 8 bits of tempAss, the tempRun bit, the swIon bit,
                // then the 6 kept bits; e.g. 40, ON and OFF give 00101000 then 10 then the kept
                // bits.
                setB5_2 = setB5_2 + settings1 + settings2 + val12;
                buff[11] = (byte) Integer.parseInt(setB5_2.substring(0, 8), 2);
                buff[12] = (byte) Integer.parseInt(setB5_2.substring(8, 16), 2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Panel power A and B are the top 12 bits of b3's val1-val2 and val3-val4, e.g. 0c 85 gives
     * 0x0c8, which is 200. Without b3 both are 0.
     */
    public int[] getPanelPower() {
        int[] values = new int[2];
        Setting setting = getSetting("b3");
        if (setting != null) {
            String val1 = getBinFromHex(setting.getVal1());
            String val2 = getBinFromHex(setting.getVal2());

            String val3 = getBinFromHex(setting.getVal3());
            String val4 = getBinFromHex(setting.getVal4());

            val1 = val1 + val2;
            val3 = val3 + val4;

            int panelPowerA = Integer.parseInt(val1.substring(0, val1.length() - 4), 2);
            int panelPowerB = Integer.parseInt(val3.substring(0, val3.length() - 4), 2);

            values[0] = panelPowerA;
            values[1] = panelPowerB;
        }
        return values;
    }

    /**
     * Builds a b3 frame with settingsA and settingsB (0-4095) in the top 12 bits of bytes 9-10 and
     * of bytes 11-12. The low nibbles are copied from the stored b3, or are 0 when none is stored.
     */
    public byte[] setPanelPower(int settingsA, int settingsB) {
        byte[] buff = new byte[13];
        Setting setting = getSetting("b3");
        String chH, chL, dis;
        try {
            byte[] scritta = "APP+IMP=".getBytes("UTF-8");
            System.arraycopy(scritta, 0, buff, 0, scritta.length);
            buff[8] = (byte)Integer.parseInt("b3", 16);

            chH = Integer.toBinaryString(settingsA);
            chH = "000000000000".substring(chH.length()) + chH;
            chL = "0000";
            dis = Integer.toBinaryString(settingsB);
            dis = "000000000000".substring(dis.length()) + dis;

            String val1 = "0000";
            String val2 = "0000";
            chH = chH + chL;
            dis = dis + chL;

            if (setting != null) {
                val1 = getBinFromHex(setting.getVal1());
                val2 = getBinFromHex(setting.getVal2());

                String val3 = getBinFromHex(setting.getVal3());
                String val4 = getBinFromHex(setting.getVal4());

                // val2.substring(4) is the low nibble of the stored byte for bytes 9-10, and
                // val4.substring(4) is the low nibble for bytes 11-12.
                chH = chH.substring(0, chH.length() - 4) + val2.substring(4);
                dis = dis.substring(0, dis.length() - 4) + val4.substring(4);
            }

            buff[9] = (byte)Integer.parseInt(chH.substring(0, 8), 2);
            buff[10] = (byte)Integer.parseInt(chH.substring(8), 2);
            buff[11] = (byte)Integer.parseInt(dis.substring(0, 8), 2);
            buff[12] = (byte)Integer.parseInt(dis.substring(8), 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return buff;
    }

    /**
     * Silent mode is bit 6 of b0's val1, the second binary digit, e.g. 50 (01010000) means on;
     * without b0 the result is false.
     */
    public boolean getSilentMode() {
        Setting setting = getSetting("b0");
        if (setting != null) {
            if(setting.getVal1() != null) {
                String sSM = getBinFromHex(setting.getVal1());

                if (sSM.charAt(1) == '1') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When b0 is stored, builds a b0 frame that changes only the silent bit. Without it, defaults
     * are sent: byte 9 is 0, the silent bit, then 010000, e.g. 0x50 when on, and byte 10 is the
     * language code followed by profile 0.
     */
    public byte[] setSilentMode(boolean isChecked, String lingua) {
        byte[] buff = new byte[13];
        String silent;
        String lang;
        Setting setting = getSetting("b0");
        if(setting != null) {
            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte) Integer.parseInt("b0", 16);

                String oldConf = getBinFromHex(setting.getVal1());

                String newConf;
                if (isChecked) {
                    newConf = oldConf.substring(0, 1) + "1" + oldConf.substring(2);
                } else {
                    newConf = oldConf.substring(0, 1) + "0" + oldConf.substring(2);
                }

                buff[9] = (byte) Integer.parseInt(newConf, 2);
                buff[10] = (byte) Integer.parseInt(setting.getVal2(), 16);
                buff[11] = (byte) Integer.parseInt(setting.getVal3(), 16);
                buff[12] = (byte) Integer.parseInt(setting.getVal4(), 16);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                byte[] scritta = "APP+IMP=".getBytes("UTF-8");
                System.arraycopy(scritta, 0, buff, 0, scritta.length);
                buff[8] = (byte)Integer.parseInt("b0", 16);

                if (isChecked) {
                    silent = "1";
                } else {
                    silent = "0";
                }
                lang = "0000";
                if(lingua != null) {
                    switch (lingua) {
                        case "it":
                            lang = "0000";
                            break;
                        case "en":
                            lang = "0001";
                            break;
                        case "fr":
                            lang = "0010";
                            break;
                        case "de":
                            lang = "0011";
                            break;
                        case "nl":
                            lang = "0100";
                            break;
                        case "es":
                            lang = "0101";
                            break;
                    }
                }
                silent = "0" + silent + "010000";
                lang = lang + "0000";
                buff[9] = (byte) Integer.parseInt(silent, 2);
                buff[10] = (byte) Integer.parseInt(lang, 2);
                buff[11] = (byte) Integer.parseInt("00", 16);
                buff[12] = (byte) Integer.parseInt("00", 16);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Merges the iad 81 history records into one entry per calendar day, newest first. duration,
     * ah and wh are summed, vMax, iMax and pMax take the maximum, and vMin takes the minimum. The
     * returned entries are new unmanaged objects whose date is dd/MM/yyyy and whose id and stid
     * are not set.
     */
    public ArrayList<HistoricalData> getHistoricalData() {
        if(mRealm == null) mRealm = Realm.getDefaultInstance();
        RealmResults<HistoricalData> results = mRealm.where(HistoricalData.class).equalTo("iad", "81")
                .sort("date", Sort.DESCENDING).findAll();

        ArrayList<HistoricalData> datesArrayList = new ArrayList<>();

        HistoricalData currentData = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        for(HistoricalData historyData: results) {
            String date = null;
            try {
                // A date that fails to parse stays null, so that record starts a group of its own
                // and never merges.
                date = dayMonthFormat.format(dateFormat.parse(historyData.date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(currentData != null && date != null && date.equals(currentData.date)) {
                currentData.duration = currentData.duration + historyData.duration;
                currentData.ah = currentData.ah + historyData.ah;
                currentData.wh = currentData.wh + historyData.wh;
                currentData.vMax = historyData.vMax > currentData.vMax ? historyData.vMax : currentData.vMax;
                currentData.vMin = historyData.vMin < currentData.vMin ? historyData.vMin : currentData.vMin;
                currentData.iMax = historyData.iMax > currentData.iMax ? historyData.iMax : currentData.iMax;
                currentData.pMax = historyData.pMax > currentData.pMax ? historyData.pMax : currentData.pMax;
            } else {
                // A new day adds the finished group to the list before starting the next one; the
                // last group is added after the loop.
                if(currentData != null) {
                    datesArrayList.add(currentData);
                }
                if(historyData.iad.equals("81")) {
                    currentData = new HistoricalData();
                    currentData.iad = historyData.iad;
                    currentData.date = date;
                    currentData.duration = historyData.duration;
                    currentData.ah = historyData.ah;
                    currentData.wh = historyData.wh;
                    currentData.vMax = historyData.vMax;
                    currentData.vMin = historyData.vMin;
                    currentData.iMax = historyData.iMax;
                    currentData.pMax = historyData.pMax;
                }
            }
        }
        if(currentData != null) {
            datesArrayList.add(currentData);
        }
        return datesArrayList;
    }

    /**
     * Reads two hex strings as one unsigned big-endian 16-bit value, e.g. 05 and 14 give 1300.
     * ffff and 0000, like null, yield 0, which the aggregate methods treat as no reading.
     */
    private int getValueFromHex(String val1, String val2) {
        int result = 0;
        if(val1 != null && val2 != null) {
            if(!(val1.equals("ff") && val2.equals("ff")) && !(val1.equals("00") && val2.equals("00"))) {
                byte b = (byte) Integer.parseInt(val1, 16);
                byte c = (byte) Integer.parseInt(val2, 16);
                result = (b & 0xff) << 8 | c & 0xff;
            }
        }
        return result;
    }

    /**
     * Same as getValueFromHex, then raw values above 32767 become 32766 minus the raw value, e.g.
     * 0x8000 (32768) gives -2 and 0xff00 (65280) gives -32514.
     */
    private int getSignedValueFromHex(String val1, String val2) {
        int result = 0;
        if(val1 != null && val2 != null) {
            if(!(val1.equals("ff") && val2.equals("ff")) && !(val1.equals("00") && val2.equals("00"))) {
                byte b = (byte) Integer.parseInt(val1, 16);
                byte c = (byte) Integer.parseInt(val2, 16);
                result = (b & 0xff) << 8 | c & 0xff;
                if (result > 32767) result = 32766 - result;
            }
        }
        return result;
    }

    /**
     * Rounds half up to one decimal through an English-locale format, so the decimal separator is
     * a point that Float.valueOf accepts; e.g. 13.27 gives 13.3.
     */
    private Float formatNumber(float number) {
        final NumberFormat decimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return Float.valueOf(decimalFormat.format(number));
    }

    /**
     * Eight-digit binary form of a hex byte, e.g. 5 gives 00000101. null or an empty string gives
     * eight zeros, which the bit readers treat as all bits clear.
     */
    private String getBinFromHex(String val) {
        if (val != null && !val.equals("")) {
            String bin = Integer.toBinaryString(Integer.parseInt(val, 16));
            return "00000000".substring(bin.length()) + bin;
        }
        return "00000000";
    }

    // The getters that find mRealm null open the Realm again
    public void close() {
        if(mRealm == null) return;
        // Logs how many Realm instances are still open for this configuration, before this one is
        // closed.
        Log.d("RR", String.valueOf(Realm.getGlobalInstanceCount(mRealm.getConfiguration())));
        // Live objects returned earlier by getSetting, checkDeviceFamily, getConnectedAt or
        // getBootloaderDevice can no longer be read after this.
        mRealm.close();
        mRealm = null;
    }

    /**
     * Inserts five demo devices and fifteen days of history in two background transactions. Each
     * device row uses the storeNet offsets: 8 address, 9 sub-address, 11 iad, 12-13 model, 14-15
     * firmware, 18 stid.
     */
    public void loadDemoData() {
        final ArrayList<String[]> demoDevice = new ArrayList<>();
        demoDevice.add(new String[]{"4D", "53", "54", "2B", "4E", "45", "54", "00", "85", "8F", "01", "05", "00", "01",
                "01", "08", "02", "05", "02"});
        demoDevice.add(new String[]{"4D", "53", "54", "2B", "4E", "45", "54", "00", "81", "00", "01", "01", "00", "01",
                "04", "06", "03", "04", "03"});
        demoDevice.add(new String[]{"4D", "53", "54", "2B", "4E", "45", "54", "00", "82", "00", "01", "02", "00", "01",
                "03", "0A", "04", "05", "04"});
        demoDevice.add(new String[]{"4D", "53", "54", "2B", "4E", "45", "54", "00", "83", "00", "01", "03", "00", "02",
                "02", "07", "03", "04", "05"});
        demoDevice.add(new String[]{"4D", "53", "54", "2B", "4E", "45", "54", "00", "87", "00", "01", "07", "00", "01",
                "01", "08", "02", "05", "06"});
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Device device;
                    for(String[] data: demoDevice) {
                        // stid is parsed as decimal, e.g. 05 gives 5. Realm's createObject fails
                        // for a primary key that is already stored, so the table must not already
                        // hold these devices.
                        device = realm.createObject(Device.class, Integer.parseInt(data[18]));
                        device.setIndirizzo(data[8]);
                        device.setSottoIndirizzo(data[9]);
                        device.setIad(data[11]);
                        device.setModel(data[12] + data[13]);
                        // Firmware bytes are parsed as hex, e.g. 0A gives 10.
                        device.setFirmwareVersion(Integer.decode("0x"+data[14]));
                        device.setFirmwareRelease(Integer.decode("0x"+data[15]));
                        device.setConnectedAt(false);
                        device.setCounter(device.getCounter() + 1);
                    }
                }
            });

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Index 0 is a placeholder; the loop reads indexes 1 to 15.
                    String[] wh = {"0", "125", "145", "180", "130", "120", "110", "100", "100", "125", "145", "180",
                            "130", "120", "110", "100", "100"};
                    String[] ah = {"0", "9", "10", "13", "9", "8", "8", "7", "7", "9", "10", "13", "9", "8", "8", "7",
                            "7"};
                    Integer vMax = 14230;
                    Integer vMin = 13560;
                    Integer iMax = 1080;
                    Integer pMax = 149;
                    Integer duration = 90;
                    Integer stid = 1;
                    String iad = "81";
                    for(int i = 1; i <= 15; i++) {
                        Calendar calendar = Calendar.getInstance();
                        // Record i is dated i days before now at the current time, so each record
                        // falls on a different day and getHistoricalData keeps them as separate
                        // entries.
                        calendar.add(Calendar.DATE, i * -1);
                        String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                        // The id is 82 plus the timestamp, so running this again at another second
                        // adds new records instead of overwriting the old ones.
                        String id = "82" + strDate;
                        HistoricalData historyData = realm.where(HistoricalData.class).equalTo("id", id).findFirst();
                        if(historyData == null) {
                            historyData = realm.createObject(HistoricalData.class, id);
                        }
                        historyData.stid = stid;
                        historyData.iad = iad;
                        historyData.date = strDate;
                        historyData.duration = duration;
                        historyData.wh = Integer.parseInt(wh[i]);
                        historyData.ah = Integer.parseInt(ah[i]);
                        historyData.vMax = vMax;
                        historyData.vMin = vMin;
                        historyData.iMax = iMax;
                        historyData.pMax = pMax;
                        realm.copyToRealm(historyData);
                    }
                }
            });
        } finally {
            if(realm != null) realm.close();
        }
    }

    /**
     * Maps a charge phase number to a string resource; 0 and any number outside 1-8 give standBy.
     */
    public int printFaseCarica(int settingsFase) {
        switch (settingsFase) {
            case 1:
                return R.string.pulse;
            case 2:
                return R.string.recondition;
            case 3:
                return R.string.bulk2;
            case 4:
                return R.string.bulk;
            case 5:
                return R.string.absorption;
            case 6:
                return R.string.desulfation;
            case 7:
                return R.string.floating;
            case 8:
                return R.string.stop;
            default:
                return R.string.standBy;
        }
    }

    /**
     * Variant numbering without bulk2: 3 is mppt and the later phases move down by one; 0 and any
     * number outside 1-7 give standBy.
     */
    public int printFaseCaricaSc(int settingsFase) {
        switch (settingsFase) {
            case 1:
                return R.string.pulse;
            case 2:
                return R.string.recondition;
            case 3:
                return R.string.mppt;
            case 4:
                return R.string.absorption;
            case 5:
                return R.string.desulfation;
            case 6:
                return R.string.floating;
            case 7:
                return R.string.stop;
            default:
                return R.string.standBy;
        }
    }
}
