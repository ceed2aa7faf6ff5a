// Replacement for the app's backend (used by the tests and the start command): the server's log,
// written to standard output (SMS codes are "sent" by writing them here).
package com.norrivia.stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Log {

    private Log() {
    }

    public static synchronized void i(String message) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stubserver] " + message);
    }
}
