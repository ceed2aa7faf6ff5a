package com.norrivia.user.entities;

/**
 * Answer of calls whose data carries nothing the app reads; it only marks success.
 */
public class EmptyEntity {

    public EmptyEntity() {
    }
}
