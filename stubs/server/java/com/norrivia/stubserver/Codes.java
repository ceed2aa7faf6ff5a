// Replacement for the app's backend (used by the tests and the start command): the envelope codes
// the replacement server answers with.
package com.norrivia.stubserver;

public final class Codes {

    public static final String OK = "000";
    public static final String UNKNOWN_METHOD = "0001";
    public static final String BAD_SIGN = "0002";
    public static final String MISSING_PARAM = "0003";
    public static final String NOT_LOGGED_IN = "0004";
    public static final String FORBIDDEN = "0005";
    public static final String NOT_FOUND = "0006";
    public static final String INTERNAL = "9999";

    /** userisisregister: the phone is already registered (read by BaseLoginByCodeActivity). */
    public static final String PHONE_REGISTERED = "10001";
    public static final String LOGIN_FAILED = "10002";
    public static final String BAD_CODE = "10003";
    public static final String NO_USER = "10004";
    public static final String BAD_VIP_CODE = "10005";
    public static final String AUDIT_PENDING = "10006";

    private Codes() {
    }
}
