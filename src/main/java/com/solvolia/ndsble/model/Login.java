/*
 * Carries an email and a password, set once by the constructor and exposed by no getter.
 */
package com.solvolia.ndsble.model;

public class Login {
    private String email;
    private String password;


    public Login(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
