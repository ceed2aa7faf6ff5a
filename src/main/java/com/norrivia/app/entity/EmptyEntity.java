package com.norrivia.app.entity;

/**
 * The data of an answer that carries nothing.
 */
public class EmptyEntity {
}
