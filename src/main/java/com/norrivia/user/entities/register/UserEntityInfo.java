package com.norrivia.user.entities.register;

/**
 * Answer of "ddatauditinglist" (the doctor's audit overview). No caller reads a field of it.
 */
public class UserEntityInfo {
}
