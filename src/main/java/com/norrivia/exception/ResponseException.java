package com.norrivia.exception;

/**
 * An answer whose code is not "000". The message is the server's msg.
 */
public class ResponseException extends RuntimeException {

    private final String code;

    public ResponseException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
