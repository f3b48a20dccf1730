/*
 * A Realm-stored setting keyed by its type string, carrying four string values. Each value getter
 * returns "0" when the stored value is null or empty, so numeric parsing of a missing value yields
 * zero instead of failing. Only the returned value is replaced; the stored field keeps its null or
 * empty content. The no-argument constructor fills every field with an empty string, and the other
 * constructor stores its arguments unchanged, null included.
 */
package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Setting extends RealmObject {
    @PrimaryKey
    private String type;
    private String val1;
    private String val2;
    private String val3;
    private String val4;

    public Setting() {
        type = "";
        val1 = "";
        val2 = "";
        val3 = "";
        val4 = "";
    }

    public Setting(String type, String val1, String val2, String val3, String val4) {
        this.type = type;
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
        this.val4 = val4;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVal1() {
        return val1 == null || val1.equals("") ? "0" : val1;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public String getVal2() {
        return val2 == null || val2.equals("") ? "0" : val2;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public String getVal3() {
        return val3 == null || val3.equals("") ? "0" : val3;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public String getVal4() {
        return val4 == null || val4.equals("") ? "0" : val4;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }
}
