package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solvolia_ndsble_model_HistoricalDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Locale;

public class HistoricalData extends RealmObject implements com_solvolia_ndsble_model_HistoricalDataRealmProxyInterface {

    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_STID = "stid";
    public static final String PROPERTY_IAD = "iad";
    public static final String PROPERTY_VMAX = "vMax";
    public static final String PROPERTY_VMIN = "vMin";
    public static final String PROPERTY_DURATION = "duration";
    public static final String PROPERTY_IMAX = "iMax";
    public static final String PROPERTY_PMAX = "pMax";
    public static final String PROPERTY_WH = "wh";
    public static final String PROPERTY_AH = "ah";
    public static final String PROPERTY_DATE = "date";

    @PrimaryKey
    public String id;
    public Integer stid;
    public String iad;
    public Integer vMax; //mV
    public Integer vMin; //mV
    public Integer duration;
    public Integer iMax; //cA
    public Integer pMax; //W
    public Integer wh; //Wh
    public Integer ah;
    public String date;

    public HistoricalData() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id("");
    }


    public String getVmax() {
        float v = (float)realmGet$vMax()/1000;
        return String.format(Locale.getDefault(),"%.2f V",v);
    }

    public String getVmin() {
        float v = (float)realmGet$vMin()/1000;
        return String.format(Locale.getDefault(),"%.2f V",v);
    }

    public String getImax() {
        float v = (float)realmGet$iMax()/100;
        return String.format(Locale.getDefault(),"%.1f A",v);
    }

    public String getPmax() {
        return realmGet$pMax()+" W";
    }

    @Override
    public Integer realmGet$ah() {
        return ah;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public Integer realmGet$duration() {
        return duration;
    }

    @Override
    public Integer realmGet$iMax() {
        return iMax;
    }

    @Override
    public String realmGet$iad() {
        return iad;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$pMax() {
        return pMax;
    }

    @Override
    public Integer realmGet$stid() {
        return stid;
    }

    @Override
    public Integer realmGet$vMax() {
        return vMax;
    }

    @Override
    public Integer realmGet$vMin() {
        return vMin;
    }

    @Override
    public Integer realmGet$wh() {
        return wh;
    }

    @Override
    public void realmSet$ah(Integer ah) {
        this.ah = ah;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$duration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$iMax(Integer iMax) {
        this.iMax = iMax;
    }

    @Override
    public void realmSet$iad(String iad) {
        this.iad = iad;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$pMax(Integer pMax) {
        this.pMax = pMax;
    }

    @Override
    public void realmSet$stid(Integer stid) {
        this.stid = stid;
    }

    @Override
    public void realmSet$vMax(Integer vMax) {
        this.vMax = vMax;
    }

    @Override
    public void realmSet$vMin(Integer vMin) {
        this.vMin = vMin;
    }

    @Override
    public void realmSet$wh(Integer wh) {
        this.wh = wh;
    }

}
