/*
 * Holds status and error strings in public fields, which callers can read or reassign after
 * construction.
 */
package com.solvolia.ndsble.model;

public class StringResponse {
    public String status;
    public String error;

    public StringResponse(String status, String error) {
        this.status = status;
        this.error = error;
    }
}
