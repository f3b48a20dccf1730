/*
 * Realm record of one data type reported by a device: a type code and up to four values, all kept
 * as strings. CiBusTranslator fills each field with a two-digit hex byte, and Device keeps a list
 * of these records.
 */
package com.solvolia.ndsble.model;

import io.realm.RealmObject;

public class DataType extends RealmObject {
    private String type;
    private String val1;
    private String val2;
    private String val3;
    private String val4;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVal1() {
        return val1;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public String getVal2() {
        return val2;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public String getVal3() {
        return val3;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public String getVal4() {
        return val4;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    /**
     * Returns the type code, the same value as getType.
     */
    public String printIndirizzo() {
        return type;
    }
}
