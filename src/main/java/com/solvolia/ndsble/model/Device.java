/*
 * Realm model of one bus device, keyed by stid. It holds indirizzo and sottoIndirizzo as hex
 * strings, the firmware and graphic version numbers, and the DataType records received for the
 * device. indirizzo also picks the list icon and is passed to Utils for printIndirizzo.
 */
package com.solvolia.ndsble.model;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.utility.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Device extends RealmObject {
    /**
     * Primary key: the stid value identifies one stored Device row.
     */
    @PrimaryKey
    private int stid;
    private String indirizzo;
    private String sottoIndirizzo;
    private String iad;
    private String model;
    private int firmwareVersion;
    private int firmwareRelease;
    private int graphicVersion;
    private int graphicRelease;
    private boolean hasGraphic;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean connectedAt;
    private int counter;
    private String identificativo;
    private RealmList<DataType> dataTypes;

    public Device() {
        // Created empty here, so getDataTypes on a Device built with new returns a list, not null.
        dataTypes = new RealmList<>();
    }

    public int getStid() {
        return stid;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getFirmwareRelease() {
        return firmwareRelease;
    }

    public String getFirmwareCompleteVersion() {
        // For example, version 2 and release 5 give "2.5". The release is not zero-padded, so
        // release 10 gives "2.10".
        return firmwareVersion + "." + firmwareRelease;
    }

    public RealmList<DataType> getDataTypes() {
        return dataTypes;
    }

    public int printIndirizzo() {
        return Utils.printIndirizzo(indirizzo);
    }

    public int printIcon() {
        // Matches exact strings, so letter codes must be upper case ("C6" matches, "c6" does not).
        // A null indirizzo throws NullPointerException at the switch.
        switch (indirizzo) {
            case "81":
                return R.drawable.solar_active;
            case "83":
            case "84":
                return R.drawable.dc_dc;
            case "85":
                return R.drawable.batterie_active;
            case "86":
            case "C6":
                return R.drawable.caricabatterie_active;
            case "87":
                return R.drawable.inverter_active;
        }
        // Any code not listed above gets the generic nbus icon.
        return R.drawable.nbus;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getSottoIndirizzo() {
        return sottoIndirizzo;
    }

    public String getIad() {
        return iad;
    }

    public String getModel() {
        return model;
    }

    public int getGraphicVersion() {
        return graphicVersion;
    }

    public int getGraphicRelease() {
        return graphicRelease;
    }

    public Boolean getConnectedAt() {
        return connectedAt;
    }

    public int getCounter() {
        return counter;
    }

    public String getIdentificativo() {
        return identificativo;
    }

    /**
     * Holds the code that CiBusTranslator.controlFrame parses in base 16 into a frame's address
     * byte, so a value that is not hex fails there.
     */
    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public void setSottoIndirizzo(String sottoIndirizzo) {
        this.sottoIndirizzo = sottoIndirizzo;
    }

    public void setIad(String iad) {
        this.iad = iad;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareRelease(int firmwareRelease) {
        this.firmwareRelease = firmwareRelease;
    }

    public void setGraphicVersion(int graphicVersion) {
        this.graphicVersion = graphicVersion;
    }

    public void setGraphicRelease(int graphicRelease) {
        this.graphicRelease = graphicRelease;
    }

    public void setHasGraphic(boolean hasGraphic) {
        this.hasGraphic = hasGraphic;
    }

    public void setConnectedAt(Boolean connectedAt) {
        this.connectedAt = connectedAt;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setIdentificativo(String identificativo) {
        this.identificativo = identificativo;
    }
}
