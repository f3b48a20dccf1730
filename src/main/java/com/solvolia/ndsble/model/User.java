/*
 * A user record mapped to and from JSON with Gson. Each constructor fills one set of fields: name,
 * surname, country, email, password and app; or id with name, surname, country and email; or id
 * with a new and old password. Only name, surname and country carry @Expose and map to the JSON
 * keys nome, cognome and nazione. The other fields use their own field names unless the Gson
 * instance excludes fields without @Expose.
 */
package com.solvolia.ndsble.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    String status;
    String error;

    @Expose @SerializedName("nome") String name;
    @Expose @SerializedName("cognome") String surname;
    @Expose @SerializedName("nazione") String country;
    String email;
    String password;
    String old_password;
    String type;
    String app;
    String active;
    String device;

    String pw_ble;

    int id;


    public User(String name, String surname, String country, String email, String password, String app) {
        this.name = name;
        this.surname = surname;
        this.country = country;
        this.email = email;
        this.password = password;
        this.app = app;
    }

    public User(int id, String name, String surname, String country, String email) {
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.country = country;
        this.email = email;
    }

    public User(int id, String password, String oldpass) {
        this.id = id;
        this.password = password;
        this.old_password = oldpass;
    }



    public int getId() {
        return this.id;
    }

    /**
     * A missing status is replaced by "ok" and stored, so later calls return the same value.
     */
    public String getStatus() {
        if(status == null) status = "ok";
        return status;
    }
    /**
     * A missing error is also replaced by "ok", so callers cannot tell an absent error from an
     * explicit "ok".
     */
    public String getError() {
        if(error == null) error = "ok";
        return error;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Joins name and surname with a space, and prints "null" for either part that is missing.
     */
    public String getName() { return this.name+" "+this.surname; }
    public String getBlePassword() { return this.pw_ble; }
    public String getCountry() {
        return this.country;
    }
    public String getNameShort() {
        return this.name;
    }
    public String getSurname() {
        return this.surname;
    }
    public String getType() { return this.type; }

}
