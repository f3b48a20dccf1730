/*
 * A Realm-stored notification keyed by its string id, with PROPERTY_ID naming that key for
 * queries. New instances start unread; read is a Boolean object, so it can still be set to null
 * later.
 */
package com.solvolia.ndsble.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Notification extends RealmObject {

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
        read = false;
    }
}
