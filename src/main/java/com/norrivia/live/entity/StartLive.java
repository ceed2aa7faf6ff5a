package com.norrivia.live.entity;

/**
 * Answer of the startlive call; the app reads nothing from it.
 */
public class StartLive {
}
