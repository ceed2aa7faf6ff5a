package com.norrivia.medassn.entities.home;

/**
 * Posted on RxBus when the version toggle changes, so the home pages reload.
 */
public class RefreshEntity {
}
