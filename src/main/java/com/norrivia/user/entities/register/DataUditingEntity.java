package com.norrivia.user.entities.register;

/**
 * Answer of "ddatauditing" (update of the doctor's audit data). No caller reads a field of it.
 */
public class DataUditingEntity {
}
