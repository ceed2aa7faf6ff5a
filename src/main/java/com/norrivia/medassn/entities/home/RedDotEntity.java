package com.norrivia.medassn.entities.home;

/**
 * Answer of news getnews, posted on RxBus as the home page's red-dot notice.
 */
public class RedDotEntity {
}
