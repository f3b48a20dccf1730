/*
 * Holds an email and lang value, both set only by the constructor.
 */
package com.solvolia.ndsble.model;

public class EmailPost {
    private String email;
    private String lang;


    public EmailPost(String email, String lang) {
        this.email = email;
        this.lang = lang;
    }
}
