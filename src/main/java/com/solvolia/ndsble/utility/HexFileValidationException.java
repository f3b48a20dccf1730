/*
 * Checked exception that holds only the message passed to its constructor.
 */
package com.solvolia.ndsble.utility;

public class HexFileValidationException extends Exception {

    public HexFileValidationException(String message) {
        super(message);
    }
}
