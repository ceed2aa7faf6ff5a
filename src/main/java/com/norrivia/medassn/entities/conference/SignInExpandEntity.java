/*
 * Holds one name/value pair, set only through the constructor and exposing no accessors.
 */
package com.norrivia.medassn.entities.conference;

public class SignInExpandEntity {
    private String name;
    private String value;

    public SignInExpandEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
