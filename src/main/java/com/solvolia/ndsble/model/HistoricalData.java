/*
 * A Realm-stored record of one set of historical measurements, keyed by a string id. The PROPERTY_
 * constants name its fields for queries. The getters turn the raw integer units into display
 * strings using the default locale, so the decimal separator varies. They unbox Integer fields, so
 * a null vMax, vMin or iMax throws NullPointerException, while a null pMax prints "null W".
 */
package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class HistoricalData extends RealmObject {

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

    /**
     * A new instance gets an empty-string primary key rather than null.
     */
    public HistoricalData() {
        id = "";
    }

    /**
     * Millivolts are divided by 1000, so 13500 gives "13.50 V".
     */
    public String getVmax() {
        float v = (float)vMax/1000;
        return String.format(Locale.getDefault(),"%.2f V",v);
    }

    public String getVmin() {
        float v = (float)vMin/1000;
        return String.format(Locale.getDefault(),"%.2f V",v);
    }

    /**
     * Centiamps are divided by 100 and rounded to one decimal, so 1234 gives "12.3 A".
     */
    public String getImax() {
        float v = (float)iMax/100;
        return String.format(Locale.getDefault(),"%.1f A",v);
    }

    public String getPmax() {
        return pMax+" W";
    }

}
