/*
 * Declares a class with no fields or methods.
 */
package com.norrivia.medassn.entities.conference;

public class SignInMutixEntity {
}
