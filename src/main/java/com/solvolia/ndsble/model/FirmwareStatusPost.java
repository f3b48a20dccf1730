/*
 * Pairs an int log_id with a status string, both set only at construction.
 */
package com.solvolia.ndsble.model;

public class FirmwareStatusPost {
    private int log_id;
    private String status;


    public FirmwareStatusPost(int log_id, String status) {
        this.log_id = log_id;
        this.status = status;

    }
}
