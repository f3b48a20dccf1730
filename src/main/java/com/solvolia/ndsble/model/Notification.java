package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solvolia_ndsble_model_NotificationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Notification extends RealmObject implements com_solvolia_ndsble_model_NotificationRealmProxyInterface {

    public static final String PROPERTY_ID = "id";

    public String address;
    public String code;
    public String created_at;
    public String href;
    @PrimaryKey
    public String id;
    public String identificativo;
    public int index;
    public String message;
    public Boolean read;
    public String sender;
    public String title;
    public String type;
    public String user_id;

    public Notification() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$read(false);
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$created_at() {
        return created_at;
    }

    @Override
    public String realmGet$href() {
        return href;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$identificativo() {
        return identificativo;
    }

    @Override
    public int realmGet$index() {
        return index;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public Boolean realmGet$read() {
        return read;
    }

    @Override
    public String realmGet$sender() {
        return sender;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$created_at(String created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$href(String href) {
        this.href = href;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$identificativo(String identificativo) {
        this.identificativo = identificativo;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$read(Boolean read) {
        this.read = read;
    }

    @Override
    public void realmSet$sender(String sender) {
        this.sender = sender;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }
}
