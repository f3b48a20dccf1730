package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.com_solvolia_ndsble_model_DataTypeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DataType extends RealmObject implements com_solvolia_ndsble_model_DataTypeRealmProxyInterface {
    private String type;
    private String val1;
    private String val2;
    private String val3;
    private String val4;


    public DataType() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getVal1() {
        return realmGet$val1();
    }

    public void setVal1(String val1) {
        realmSet$val1(val1);
    }

    public String getVal2() {
        return realmGet$val2();
    }

    public void setVal2(String val2) {
        realmSet$val2(val2);
    }

    public String getVal3() {
        return realmGet$val3();
    }

    public void setVal3(String val3) {
        realmSet$val3(val3);
    }

    public String getVal4() {
        return realmGet$val4();
    }

    public void setVal4(String val4) {
        realmSet$val4(val4);
    }

    public String printIndirizzo() {
        return realmGet$type();
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$val1() {
        return val1;
    }

    @Override
    public String realmGet$val2() {
        return val2;
    }

    @Override
    public String realmGet$val3() {
        return val3;
    }

    @Override
    public String realmGet$val4() {
        return val4;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$val1(String val1) {
        this.val1 = val1;
    }

    @Override
    public void realmSet$val2(String val2) {
        this.val2 = val2;
    }

    @Override
    public void realmSet$val3(String val3) {
        this.val3 = val3;
    }

    @Override
    public void realmSet$val4(String val4) {
        this.val4 = val4;
    }
}
