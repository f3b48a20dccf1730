package com.solvolia.ndsble.model;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.utility.Utils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solvolia_ndsble_model_DeviceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Device extends RealmObject implements com_solvolia_ndsble_model_DeviceRealmProxyInterface {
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
    private Boolean connectedAt;
    private int counter;
    private String identificativo;
    private RealmList<DataType> dataTypes;


    public Device() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$dataTypes(new RealmList<>());
    }


    public int getStid() {
        return realmGet$stid();
    }

    public int getFirmwareVersion() {
        return realmGet$firmwareVersion();
    }

    public int getFirmwareRelease() {
        return realmGet$firmwareRelease();
    }

    public String getFirmwareCompleteVersion() {
        return realmGet$firmwareVersion() + "." + realmGet$firmwareRelease();
    }

    public RealmList<DataType> getDataTypes() {
        return realmGet$dataTypes();
    }

    public int printIndirizzo() {
        return Utils.printIndirizzo(realmGet$indirizzo());
    }

    public int printIcon() {
        switch (realmGet$indirizzo()) {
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
        return R.drawable.nbus;
    }

    @Override
    public int realmGet$stid() {
        return stid;
    }

    @Override
    public String realmGet$indirizzo() {
        return indirizzo;
    }

    @Override
    public String realmGet$sottoIndirizzo() {
        return sottoIndirizzo;
    }

    @Override
    public String realmGet$iad() {
        return iad;
    }

    @Override
    public String realmGet$model() {
        return model;
    }

    @Override
    public int realmGet$firmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int realmGet$firmwareRelease() {
        return firmwareRelease;
    }

    @Override
    public int realmGet$graphicVersion() {
        return graphicVersion;
    }

    @Override
    public int realmGet$graphicRelease() {
        return graphicRelease;
    }

    @Override
    public boolean realmGet$hasGraphic() {
        return hasGraphic;
    }

    @Override
    public Boolean realmGet$connectedAt() {
        return connectedAt;
    }

    @Override
    public int realmGet$counter() {
        return counter;
    }

    @Override
    public String realmGet$identificativo() {
        return identificativo;
    }

    @Override
    public RealmList<DataType> realmGet$dataTypes() {
        return dataTypes;
    }

    @Override
    public void realmSet$stid(int stid) {
        this.stid = stid;
    }

    @Override
    public void realmSet$indirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    @Override
    public void realmSet$sottoIndirizzo(String sottoIndirizzo) {
        this.sottoIndirizzo = sottoIndirizzo;
    }

    @Override
    public void realmSet$iad(String iad) {
        this.iad = iad;
    }

    @Override
    public void realmSet$model(String model) {
        this.model = model;
    }

    @Override
    public void realmSet$firmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void realmSet$firmwareRelease(int firmwareRelease) {
        this.firmwareRelease = firmwareRelease;
    }

    @Override
    public void realmSet$graphicVersion(int graphicVersion) {
        this.graphicVersion = graphicVersion;
    }

    @Override
    public void realmSet$graphicRelease(int graphicRelease) {
        this.graphicRelease = graphicRelease;
    }

    @Override
    public void realmSet$hasGraphic(boolean hasGraphic) {
        this.hasGraphic = hasGraphic;
    }

    @Override
    public void realmSet$connectedAt(Boolean connectedAt) {
        this.connectedAt = connectedAt;
    }

    @Override
    public void realmSet$counter(int counter) {
        this.counter = counter;
    }

    @Override
    public void realmSet$identificativo(String identificativo) {
        this.identificativo = identificativo;
    }

    @Override
    public void realmSet$dataTypes(RealmList<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }
}
