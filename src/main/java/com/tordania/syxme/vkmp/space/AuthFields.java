/*
 * Holds an email and a password as two public mutable strings set by the constructor.
 */
package com.tordania.syxme.vkmp.space;

public class AuthFields {

    public String email;

    public String pass;

    public AuthFields(String email, String pass) {
        this.email = email;
        this.pass = pass;
    }
}
