// Replacement for the app's backend (used by the tests and the start command): an answer with a
// code other than "000"; the server sends it as the envelope's code and msg with data {}.
package com.norrivia.stubserver;

public class ApiError extends RuntimeException {

    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
