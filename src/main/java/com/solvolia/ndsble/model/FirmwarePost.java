/*
 * Pairs an int user_id with a serial string, both set only at construction.
 */
package com.solvolia.ndsble.model;

public class FirmwarePost {
    private int user_id;
    private String serial;

    public FirmwarePost(int user_id, String serial) {
        this.user_id = user_id;
        this.serial = serial;
    }
}
